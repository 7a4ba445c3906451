/*
 * Base for insurance pager pages. Once the view exists, it reads its page-type index from
 * arguments, binds observers before views and forwards back and next to the shared model.
 */
package com.valberex.arch.presentation.insurance

import android.os.Bundle
import android.view.View
import com.valberex.arch.presentation.BaseFragment

abstract class InsuranceFragment : BaseFragment<InsuranceViewModel>() {
    var pageTypeIndex = 0
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Throws if arguments are null. A missing key yields 0.
        pageTypeIndex = arguments!!.getInt(INSURANCE_FRAGMENT_PAGE_TYPE_INDEX)
        bindObservers()
        bindViews(pageTypeIndex)
    }

    fun back() {
        model.backClicked()
    }

    fun next() {
        model.nextClicked()
    }

    abstract fun bindObservers()
    abstract fun bindViews(pageTypeIndex: Int)
}
