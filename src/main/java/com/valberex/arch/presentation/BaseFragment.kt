package com.valberex.arch.presentation

import androidx.fragment.app.Fragment

abstract class BaseFragment<M: BaseViewModel> : Fragment() {
    fun getModel(): M {
        // The cast fails unless the host is a BaseActivity, and activity is null while detached.
        return (activity as BaseActivity<M>).getModel()
    }
}
