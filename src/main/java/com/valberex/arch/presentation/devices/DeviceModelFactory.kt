/*
 * Ignores modelClass: every create call returns a new DeviceViewModel from the held context, so
 * the unchecked cast suits only requests for DeviceViewModel.
 */
package com.valberex.arch.presentation.devices

import android.content.Context
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider

/**
 * Builds the DeviceViewModel, which needs a Context.
 */
class DeviceModelFactory(private val context: Context) : ViewModelProvider.Factory {
    @Suppress("UNCHECKED_CAST")
    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        return DeviceViewModel(context) as T
    }
}
