/*
 * Holds the four navigation arguments of the connect screen and converts them to and from a Bundle
 * or a SavedStateHandle, using the same four string keys. Both writers store every field. Both
 * readers require the three strings and fall back to false for isPairingRequestOnly when its key
 * is absent. A reader throws IllegalArgumentException when a required key is missing or holds
 * null. A round trip through toBundle and fromBundle, or through toSavedStateHandle and
 * fromSavedStateHandle, therefore gives back an equal instance.
 */
package com.valberex.arch.fragment.bluetooth.connect

import android.os.Bundle
import androidx.lifecycle.SavedStateHandle
import androidx.navigation.NavArgs

data class BluetoothConnectFragmentArgs(
    val bluetoothName: String,
    val serial: String,
    val vehicleImageUrl: String,
    @get:JvmName("isPairingRequestOnly")
    val isPairingRequestOnly: Boolean = false
) : NavArgs {
    /**
     * A fresh Bundle is built on each call, so changing the result has no effect on this instance.
     */
    fun toBundle(): Bundle {
        val result = Bundle()
        result.putBoolean("isPairingRequestOnly", this.isPairingRequestOnly)
        result.putString("bluetoothName", this.bluetoothName)
        result.putString("serial", this.serial)
        result.putString("vehicleImageUrl", this.vehicleImageUrl)
        return result
    }

    fun toSavedStateHandle(): SavedStateHandle {
        val result = SavedStateHandle()
        result.set("isPairingRequestOnly", this.isPairingRequestOnly)
        result.set("bluetoothName", this.bluetoothName)
        result.set("serial", this.serial)
        result.set("vehicleImageUrl", this.vehicleImageUrl)
        return result
    }

    companion object {
        @JvmStatic
        fun fromBundle(bundle: Bundle): BluetoothConnectFragmentArgs {
            // Values read out of the bundle are unparcelled with this class's own class loader.
            bundle.setClassLoader(BluetoothConnectFragmentArgs::class.java.classLoader)
            val __isPairingRequestOnly : Boolean
            // The containsKey branch makes the default explicit. For example, a bundle without
            // this key gives false, which is also what getBoolean would return for a missing key.
            if (bundle.containsKey("isPairingRequestOnly")) {
                __isPairingRequestOnly = bundle.getBoolean("isPairingRequestOnly")
            } else {
                __isPairingRequestOnly = false
            }
            val __bluetoothName : String?
            if (bundle.containsKey("bluetoothName")) {
                // containsKey tells an absent key apart from a key that is present but stored as
                // null. Both cases are rejected, each with its own message.
                __bluetoothName = bundle.getString("bluetoothName")
                if (__bluetoothName == null) {
                    throw IllegalArgumentException("Argument \"bluetoothName\" is marked as non-null but was passed a null value.")
                }
            } else {
                throw IllegalArgumentException("Required argument \"bluetoothName\" is missing and does not have an android:defaultValue")
            }
            val __serial : String?
            if (bundle.containsKey("serial")) {
                __serial = bundle.getString("serial")
                if (__serial == null) {
                    throw IllegalArgumentException("Argument \"serial\" is marked as non-null but was passed a null value.")
                }
            } else {
                throw IllegalArgumentException("Required argument \"serial\" is missing and does not have an android:defaultValue")
            }
            val __vehicleImageUrl : String?
            if (bundle.containsKey("vehicleImageUrl")) {
                __vehicleImageUrl = bundle.getString("vehicleImageUrl")
                if (__vehicleImageUrl == null) {
                    throw IllegalArgumentException("Argument \"vehicleImageUrl\" is marked as non-null but was passed a null value.")
                }
            } else {
                throw IllegalArgumentException("Required argument \"vehicleImageUrl\" is missing and does not have an android:defaultValue")
            }
            // The arguments are passed by position, and the boolean goes last to match the
            // constructor's parameter order.
            return BluetoothConnectFragmentArgs(__bluetoothName, __serial, __vehicleImageUrl, __isPairingRequestOnly)
        }

        @JvmStatic
        fun fromSavedStateHandle(savedStateHandle: SavedStateHandle): BluetoothConnectFragmentArgs {
            val __isPairingRequestOnly : Boolean?
            if (savedStateHandle.contains("isPairingRequestOnly")) {
                // The generic get returns Boolean?, so here, unlike in fromBundle, an explicitly
                // stored null can reach the check and is rejected.
                __isPairingRequestOnly = savedStateHandle["isPairingRequestOnly"]
                if (__isPairingRequestOnly == null) {
                    throw IllegalArgumentException("Argument \"isPairingRequestOnly\" of type boolean does not support null values")
                }
            } else {
                // An absent key gets the same false default as in fromBundle, which keeps the two
                // readers consistent.
                __isPairingRequestOnly = false
            }
            val __bluetoothName : String?
            if (savedStateHandle.contains("bluetoothName")) {
                __bluetoothName = savedStateHandle["bluetoothName"]
                if (__bluetoothName == null) {
                    throw IllegalArgumentException("Argument \"bluetoothName\" is marked as non-null but was passed a null value")
                }
            } else {
                throw IllegalArgumentException("Required argument \"bluetoothName\" is missing and does not have an android:defaultValue")
            }
            val __serial : String?
            if (savedStateHandle.contains("serial")) {
                __serial = savedStateHandle["serial"]
                if (__serial == null) {
                    throw IllegalArgumentException("Argument \"serial\" is marked as non-null but was passed a null value")
                }
            } else {
                throw IllegalArgumentException("Required argument \"serial\" is missing and does not have an android:defaultValue")
            }
            val __vehicleImageUrl : String?
            if (savedStateHandle.contains("vehicleImageUrl")) {
                __vehicleImageUrl = savedStateHandle["vehicleImageUrl"]
                if (__vehicleImageUrl == null) {
                    throw IllegalArgumentException("Argument \"vehicleImageUrl\" is marked as non-null but was passed a null value")
                }
            } else {
                throw IllegalArgumentException("Required argument \"vehicleImageUrl\" is missing and does not have an android:defaultValue")
            }
            // The result has the same shape as fromBundle's result, so either source gives an
            // equal data-class instance for the same values.
            return BluetoothConnectFragmentArgs(__bluetoothName, __serial, __vehicleImageUrl, __isPairingRequestOnly)
        }
    }
}
