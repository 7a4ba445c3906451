/*
 * Holds the single required navigation argument, requestId, and converts it to and from a Bundle
 * or SavedStateHandle under the key "requestId". Both factory methods throw
 * IllegalArgumentException when the key is absent or its value is null, so an instance built
 * through them always holds a non-null id.
 */
package com.valberex.arch.fragment.forgotpassword.reset

import android.os.Bundle
import androidx.lifecycle.SavedStateHandle
import androidx.navigation.NavArgs

data class ForgotPasswordResetFragmentArgs(
    val requestId: String
) : NavArgs {

    fun toBundle() = Bundle().apply {
        putString("requestId", requestId)
    }

    fun toSavedStateHandle() = SavedStateHandle().apply {
        requestId.let { set("requestId", it) }
    }

    companion object {
        @JvmStatic fun fromBundle(bundle: Bundle): ForgotPasswordResetFragmentArgs {
            // Sets the bundle's class loader to this class's loader before any value is read.
            bundle.classLoader = ForgotPasswordResetFragmentArgs::class.java.classLoader
            if (!bundle.containsKey("requestId")) {
                throw IllegalArgumentException("Required argument \"requestId\" is missing and does not have an android:defaultValue")
            }
            // A key that is present but holds null passes the containsKey check and is rejected
            // here.
            return ForgotPasswordResetFragmentArgs(bundle.getString("requestId") ?: throw IllegalArgumentException("Argument \"requestId\" is marked as non-null but was passed a null value."))
        }

        @JvmStatic fun fromSavedStateHandle(savedStateHandle: SavedStateHandle): ForgotPasswordResetFragmentArgs {
            if (!savedStateHandle.contains("requestId")) {
                throw IllegalArgumentException("Required argument \"requestId\" is missing and does not have an android:defaultValue")
            }
            return ForgotPasswordResetFragmentArgs(savedStateHandle.get<String>("requestId") ?: throw IllegalArgumentException("Argument \"requestId\" is marked as non-null but was passed a null value"))
        }
    }
}
