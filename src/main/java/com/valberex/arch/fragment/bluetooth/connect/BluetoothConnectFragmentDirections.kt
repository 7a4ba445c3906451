/*
 * Builds the two navigation actions that leave the connect screen as NavDirections objects, each
 * pairing an action id with an argument Bundle. The private constructor and the private data
 * classes leave the companion factories as the only way to create them. The argument Bundle is
 * rebuilt on every read of the getter, so the caller always receives a new Bundle.
 */
package com.valberex.arch.fragment.bluetooth.connect

import android.os.Bundle
import android.os.Parcelable
import androidx.navigation.NavDirections
import com.valberex.arch.fragment.authentication.AuthenticationPurpose
import com.valberex.blix.R
import java.io.Serializable

class BluetoothConnectFragmentDirections private constructor() {
    private data class ToAuthentication(
        val purpose: AuthenticationPurpose
    ) : NavDirections {
        override val actionId: Int = R.id.toAuthentication

        override val arguments: Bundle
            get() {
                val result = Bundle()
                // The storage format is chosen from the declared class AuthenticationPurpose, not
                // from the runtime instance. Parcelable is checked first. If neither interface is
                // assignable, every read of arguments throws UnsupportedOperationException.
                if (Parcelable::class.java.isAssignableFrom(AuthenticationPurpose::class.java)) {
                    result.putParcelable("purpose", this.purpose as Parcelable)
                } else if (Serializable::class.java.isAssignableFrom(AuthenticationPurpose::class.java)) {
                    result.putSerializable("purpose", this.purpose as Serializable)
                } else {
                    throw UnsupportedOperationException(AuthenticationPurpose::class.java.name +
                            " must implement Parcelable or Serializable or must be an Enum.")
                }
                return result
            }
    }

    private data class ToSignUpForm(
        val serial: String
    ) : NavDirections {
        override val actionId: Int = R.id.toSignUpForm

        override val arguments: Bundle
            get() {
                val result = Bundle()
                // The serial is stored under "serial", the same key name that
                // BluetoothConnectFragmentArgs uses.
                result.putString("serial", this.serial)
                return result
            }
    }

    companion object {
        /**
         * The factories return only the NavDirections interface. The data classes behind it give
         * equality by value, so two directions built with equal arguments compare as equal.
         */
        fun toAuthentication(purpose: AuthenticationPurpose): NavDirections =
            ToAuthentication(purpose)

        fun toSignUpForm(serial: String): NavDirections = ToSignUpForm(serial)
    }
}
