/*
 * Ignores modelClass: each create call returns a new InsurancePhotoModel from the held context, so
 * the unchecked cast suits only requests for InsurancePhotoModel.
 */
package com.valberex.arch.presentation.insurance

import android.content.Context
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider

/**
 * Builds the InsurancePhotoModel, which needs a Context.
 */
class InsurancePhotoModelFactory(private val context: Context) : ViewModelProvider.Factory {
    @Suppress("UNCHECKED_CAST")
    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        return InsurancePhotoModel(context) as T
    }
}
