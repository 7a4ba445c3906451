package com.valberex.arch.presentation.devices

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import com.valberex.blix.R

/**
 * Shown while Bluetooth is off; its button switches it on and returns to the device list.
 */
class DeviceNeedBtLocFragment : BaseDeviceFragment() {

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_device_need_bt, container, false)
    }

    override fun onStart() {
        super.onStart()
        requireView().findViewById<Button>(R.id.device_enable_bt).setOnClickListener {
            model.enableBluetooth(requireActivity())
        }
    }
}
