/*
 * Every create call returns a new InsuranceViewModel from the held Context, whatever modelClass
 * asks for; the cast is unchecked, so callers should request InsuranceViewModel.
 */
package com.valberex.arch.presentation.insurance

import android.content.Context
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider

/**
 * Builds the InsuranceViewModel, which needs a Context.
 */
class InsuranceModelFactory(private val activity: Context) : ViewModelProvider.Factory {
    @Suppress("UNCHECKED_CAST")
    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        return InsuranceViewModel(activity) as T
    }
}
