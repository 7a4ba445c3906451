/*
 * Hosts the device screens in a single activity and lets DeviceViewModel decide which one is
 * shown. The activity observes getScreenShown() and, for each screen value, swaps a new fragment
 * into fragment_container and sets the matching header title. The model is driven by the
 * lifecycle: setup() runs in onStart, resume(this) in onResume and finish() in onStop. The back
 * key only takes its default action when the model allows it.
 */
package com.valberex.arch.presentation.devices

import android.view.View
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.lifecycle.ViewModelProvider
import com.valberex.arch.presentation.BaseActivity
import com.valberex.architecture.DeviceConnectingFragment
import com.valberex.blix.R

class DeviceActivity : BaseActivity<DeviceViewModel>() {

    override fun setupContent() {
        setContentView(R.layout.activity_devices)
        window.statusBarColor = ContextCompat.getColor(this, R.color.insurance_header_white)
        findViewById<View>(R.id.device_close).setOnClickListener { finish() }
    }

    override fun createModel(): DeviceViewModel {
        // The factory receives this activity, and the provider returns the same instance while the
        // activity's ViewModelStore lives.
        return ViewModelProvider(this, DeviceModelFactory(this)).get(DeviceViewModel::class.java)
    }

    override fun setUpSubscriptions(model: DeviceViewModel) {
        // The `!!` makes a null screen value throw instead of falling through to the empty else
        // branch.
        this.model.getScreenShown().observe(this, { screen ->
            when (screen!!) {
                DeviceViewModel.DeviceScreen.SCAN_SCREEN -> setScanFragment()
                DeviceViewModel.DeviceScreen.INFO_SCREEN -> setDevicesFragment()
                DeviceViewModel.DeviceScreen.CONNECTING_SCREEN -> setConnectingFragment()
                DeviceViewModel.DeviceScreen.NEED_BT_LOC_SCREEN -> setNeedBTLocFragment()
                else -> {}
            }
        })
    }

    override fun onStart() {
        super.onStart()
        model.setup()
    }

    override fun onResume() {
        super.onResume()
        model.resume(this)
    }

    private fun setDeviceActivityTitle(title: Int) {
        findViewById<TextView>(com.valberex.architecture.R.id.device_title).setText(title)
    }

    private fun setConnectingFragment() {
        setDevicesFragment(R.string.device_connect_screen_title, DeviceConnectingFragment())
    }

    private fun setScanFragment() {
        setDevicesFragment(R.string.device_connect_screen_title, DeviceScanFragment())
    }

    private fun setNeedBTLocFragment() {
        setDevicesFragment(R.string.device_need_bt_screen_title, DeviceNeedBtLocFragment())
    }

    private fun setDevicesFragment() {
        setDevicesFragment(R.string.device_devices_screen_title, DeviceInfoFragment())
    }

    /**
     * replace() drops whatever fragment was shown before. No back-stack entry is added, so the
     * back key never pops a screen and always reaches onBackPressed below.
     */
    private fun setDevicesFragment(title: Int, fragment: BaseDeviceFragment) {
        setDeviceActivityTitle(title)
        supportFragmentManager.beginTransaction().replace(R.id.fragment_container, fragment).commit()
    }

    override fun onBackPressed() {
        // The default back handling, which finishes the activity, runs only when the model returns
        // true. Otherwise the model is assumed to have handled the key itself.
        if (model.backPressed()) {
            super.onBackPressed()
        }
    }

    override fun onStop() {
        super.onStop()
        model.finish()
    }
}
