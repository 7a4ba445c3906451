/*
 * Base activity whose onCreate builds the content, creates the view model and wires its
 * subscriptions, in that order; the model getter returns the stored instance.
 */
package com.valberex.arch.presentation

import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity

abstract class BaseActivity<M: BaseViewModel> : AppCompatActivity() {
    private lateinit var viewModel: M

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setupContent()
        viewModel = createModel()
        setUpSubscriptions(viewModel)
    }

    abstract fun setupContent()
    abstract fun createModel(): M
    abstract fun setUpSubscriptions(model: M)

    val model: M
        get() = viewModel
}
