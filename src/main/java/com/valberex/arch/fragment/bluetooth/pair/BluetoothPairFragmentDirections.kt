/*
 * Builds navigation directions from the pair screen. A companion factory returns either an
 * argument-free action to the pairing error destination or a private data class that packs the
 * connect destination's four arguments into a Bundle. Callers only see the NavDirections
 * interface.
 */
package com.valberex.arch.fragment.bluetooth.pair

import android.os.Bundle
import androidx.navigation.ActionOnlyNavDirections
import androidx.navigation.NavDirections
import com.valberex.blix.R

class BluetoothPairFragmentDirections private constructor() {
    private data class ToBluetoothConnect(
        val bluetoothName: String,
        val serial: String,
        val vehicleImageUrl: String,
        val isPairingRequestOnly: Boolean = false
    ) : NavDirections {
        /**
         * Builds a new Bundle on every read. The string keys must match the argument names that
         * the connect destination reads back.
         */
        override val arguments: Bundle
            get() {
                val result = Bundle()
                result.putBoolean("isPairingRequestOnly", this.isPairingRequestOnly)
                result.putString("bluetoothName", this.bluetoothName)
                result.putString("serial", this.serial)
                result.putString("vehicleImageUrl", this.vehicleImageUrl)
                return result
            }

        override val actionId: Int = R.id.toBluetoothConnect
    }

    companion object {
        fun toBluetoothPairError(): NavDirections =
            ActionOnlyNavDirections(R.id.toBluetoothPairError)

        /**
         * isPairingRequestOnly defaults to false, so a caller that passes only the three strings
         * puts false into the Bundle.
         */
        fun toBluetoothConnect(
            bluetoothName: String,
            serial: String,
            vehicleImageUrl: String,
            isPairingRequestOnly: Boolean = false
        ): NavDirections = ToBluetoothConnect(
            bluetoothName = bluetoothName,
            serial = serial,
            vehicleImageUrl = vehicleImageUrl,
            isPairingRequestOnly = isPairingRequestOnly
        )
    }
}
