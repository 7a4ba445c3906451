/*
 * Keeps track of which of four device screens is shown and connects the UI to a DeviceInteractor.
 * Scan results, remembered devices and device values come from interactor streams, which are
 * turned into LiveData through a Flowable with LATEST backpressure. Picking a scan result stores
 * it in savingDevice and moves to CONNECTING_SCREEN. The friendly name typed on that screen is
 * checked into friendlyNameValid, and deviceSave remembers the device and returns to INFO_SCREEN.
 * resume switches to NEED_BT_LOC_SCREEN when Bluetooth is off, and backPressed walks
 * CONNECTING_SCREEN to SCAN_SCREEN to INFO_SCREEN.
 */
package com.valberex.arch.presentation.devices

import android.bluetooth.BluetoothAdapter
import android.bluetooth.BluetoothManager
import android.content.Context
import android.content.DialogInterface.OnClickListener
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.toLiveData
import com.valberex.arch.access.ScanState
import com.valberex.arch.data.Device
import com.valberex.arch.data.DeviceValue
import com.valberex.arch.interactor.DeviceInteractor
import com.valberex.arch.notifyLong
import com.valberex.arch.presentation.BaseViewModel
import com.valberex.arch.presentation.devices.DeviceViewModel.DeviceScreen.*
import com.valberex.arch.showCMDialog
import com.valberex.blix.R
import io.reactivex.BackpressureStrategy

class DeviceViewModel(context: Context) : BaseViewModel() {
    enum class DeviceScreen {
        SCAN_SCREEN,
        CONNECTING_SCREEN,
        INFO_SCREEN,
        NEED_BT_LOC_SCREEN
    }

    /**
     * Built from the constructor context and released only through finish.
     */
    private val connectInteractor: DeviceInteractor =
        DeviceInteractor(context)
    /**
     * Starts at INFO_SCREEN. Most methods change it with postValue, which lands later on the main
     * thread, but backPressed sets it directly.
     */
    private val deviceScreenShown = MutableLiveData(INFO_SCREEN)
    /**
     * Null until scanDeviceSelected. deviceSave does not clear it.
     */
    private var savingDevice: Device? = null

    fun getScreenShown(): LiveData<DeviceScreen> {
        return deviceScreenShown
    }

    fun getScanItems(): LiveData<Pair<ScanState, ArrayList<Device>>> {
        // Each call wraps the interactor stream in a new LiveData. LATEST keeps only the newest
        // pair when the observer falls behind.
        return connectInteractor.getScanItemsFilters().toFlowable(BackpressureStrategy.LATEST).toLiveData()
    }

    fun scanDeviceSelected(scanItem: Device) {
        savingDevice = scanItem
        // Resets the flag so a newly selected device needs a name typed before the form counts as
        // valid.
        friendlyNameValid.postValue(false)
        deviceScreenShown.postValue(CONNECTING_SCREEN)
    }

    fun getRememberedDevices(): LiveData<List<Device>> {
        // distinct drops any list equal to one emitted earlier, not just the previous one.
        return connectInteractor.getRememberedDevices().distinct().toFlowable(BackpressureStrategy.LATEST).toLiveData()
    }

    fun getDeviceValues(): LiveData<HashMap<Device, DeviceValue>> {
        // Errors are printed before the stream is converted to LiveData.
        return connectInteractor.getDeviceValues().doOnError { it.printStackTrace() }.toFlowable(BackpressureStrategy.LATEST).toLiveData()
    }

    fun deleteDeviceClicked(context: Context, device: Device) {
        val getString: String = context.getString(R.string.device_delete_body)
        // Deletion happens only inside the listener passed to showCMDialog, so nothing is removed
        // until the dialog calls it.
        showCMDialog(
            context,
            R.string.device_delete_positive,
            R.string.device_delete_negative,
            getString,
            OnClickListener { _, _ -> connectInteractor.deleteDevice(device) })
    }

    fun showScanScreen() {
        deviceScreenShown.postValue(SCAN_SCREEN)
    }

    private fun showInfoScreen() {
        deviceScreenShown.postValue(INFO_SCREEN)
    }

    fun deviceSave() {
        // With no selected device, nothing is remembered, but the screen still returns to
        // INFO_SCREEN.
        if (savingDevice != null) {
            connectInteractor.rememberDevice(savingDevice!!)
        }
        showInfoScreen()
    }

    fun reconnectClicked(context: Context, device: Pair<Device, DeviceValue>) {
        // Only the Device half of the pair is used.
        connectInteractor.reconnect(context, device.first)
    }

    fun setup() {
        connectInteractor.setUp()
    }

    fun setSavingDeviceFriendlyName(friendlyName: String) {
        // Before any selection, the name is dropped. Otherwise the selected Device object itself
        // is changed.
        if (savingDevice != null) {
            savingDevice!!.friendlyName = friendlyName
        }
    }

    private fun showNeedBtScreen() {
        deviceScreenShown.postValue(NEED_BT_LOC_SCREEN)
    }

    fun enableBluetooth(activity: FragmentActivity) {
        val bluetoothManager = activity.getSystemService(Context.BLUETOOTH_SERVICE) as BluetoothManager
        // The adapter is null on hardware without Bluetooth. The screen switches to INFO_SCREEN
        // right after enable is requested, without waiting for the adapter to turn on.
        if (bluetoothManager.adapter != null) {
            bluetoothManager.adapter.enable()
            showInfoScreen()
        } else {
            showCouldNotEnable(activity)
        }
    }

    private fun showCouldNotEnable(context: Context) {
        notifyLong(context, R.string.err_bluetooth_not_available)
    }

    private fun getBtEnabled(context: Context): Boolean {
        val bluetoothManager = context.getSystemService(Context.BLUETOOTH_SERVICE) as BluetoothManager
        // A missing adapter counts as off, and so does any state other than STATE_ON. For example,
        // STATE_TURNING_ON gives false.
        return bluetoothManager.adapter?.state == BluetoothAdapter.STATE_ON
    }

    val savingDeviceName: String?
        get() = if (savingDevice != null) {
            savingDevice!!.name
        } else null

    fun startScan() {
        connectInteractor.startScan()
    }

    // Returns false when the back press only moved to the previous screen.
    fun backPressed(): Boolean {
        // Example: from CONNECTING_SCREEN, presses go to SCAN_SCREEN (false), then INFO_SCREEN
        // (false), then return true.
        when (deviceScreenShown.value) {
            NEED_BT_LOC_SCREEN, INFO_SCREEN, null -> return true
            SCAN_SCREEN -> {
                deviceScreenShown.value = INFO_SCREEN
                return false
            }
            CONNECTING_SCREEN -> {
                deviceScreenShown.value = SCAN_SCREEN
                return false
            }
        }
        return true
    }

    fun finish() {
        connectInteractor.dispose()
    }

    /**
     * Starts false, is reset on each scan selection and follows every text update.
     */
    val friendlyNameValid = MutableLiveData(false)

    fun deviceFriendNameTextUpdated(text: String) {
        // Any non-empty text is valid, so a single space posts true.
        if (validFriendlyName(text)) {
            friendlyNameValid.postValue(true)
        } else {
            friendlyNameValid.postValue(false)
        }
    }

    private fun validFriendlyName(text: String): Boolean {
        return text.isNotEmpty()
    }

    fun resume(context: Context) {
        // This can only switch to NEED_BT_LOC_SCREEN. Turning Bluetooth on elsewhere and resuming
        // does not move back.
        checkLocationAndBtEnabled(context)
    }


    private fun checkLocationAndBtEnabled(context: Context) {
        // Only the Bluetooth adapter state is checked here.
        if (!getBtEnabled(context)) {
            showNeedBtScreen()
        }
    }
}
