/*
 * Fixes BaseFragment's view model type to DeviceViewModel for device screens.
 */
package com.valberex.arch.presentation.devices

import com.valberex.arch.presentation.BaseFragment

open class BaseDeviceFragment : BaseFragment<DeviceViewModel>()
