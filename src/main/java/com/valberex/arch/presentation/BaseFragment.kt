/*
 * Fragments get their model by casting the host activity to BaseActivity.
 */
package com.valberex.arch.presentation

import androidx.fragment.app.Fragment

abstract class BaseFragment<M: BaseViewModel> : Fragment() {
    val model: M
        get() = (activity as BaseActivity<M>).model
}
