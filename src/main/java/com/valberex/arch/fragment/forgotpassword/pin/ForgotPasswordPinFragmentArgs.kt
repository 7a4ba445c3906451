/*
 * Holds the single required requestId navigation argument and converts it to and from a Bundle or
 * a SavedStateHandle under the key "requestId". Both readers reject a missing key or a null value
 * with an IllegalArgumentException, so a built instance always has a non-null id.
 */
package com.valberex.arch.fragment.forgotpassword.pin

import android.os.Bundle
import androidx.lifecycle.SavedStateHandle
import androidx.navigation.NavArgs
import kotlin.jvm.JvmStatic

data class ForgotPasswordPinFragmentArgs(
  val requestId: String
) : NavArgs {
  fun toBundle(): Bundle {
    val result = Bundle()
    result.putString("requestId", this.requestId)
    return result
  }

  fun toSavedStateHandle(): SavedStateHandle {
    val result = SavedStateHandle()
    result.set("requestId", this.requestId)
    return result
  }

  companion object {
    @JvmStatic
    fun fromBundle(bundle: Bundle): ForgotPasswordPinFragmentArgs {
      // The bundle's class loader is set before reading so that its contents unparcel with this
      // class's loader.
      bundle.classLoader = ForgotPasswordPinFragmentArgs::class.java.classLoader
      val __requestId : String?
      if (bundle.containsKey("requestId")) {
        __requestId = bundle.getString("requestId")
        if (__requestId == null) {
          throw IllegalArgumentException("Argument \"requestId\" is marked as non-null but was passed a null value.")
        }
      } else {
        throw IllegalArgumentException("Required argument \"requestId\" is missing and does not have an android:defaultValue")
      }
      return ForgotPasswordPinFragmentArgs(__requestId)
    }

    @JvmStatic
    fun fromSavedStateHandle(savedStateHandle: SavedStateHandle):
        ForgotPasswordPinFragmentArgs {
      val __requestId : String?
      if (savedStateHandle.contains("requestId")) {
        __requestId = savedStateHandle["requestId"]
        if (__requestId == null) {
          throw IllegalArgumentException("Argument \"requestId\" is marked as non-null but was passed a null value")
        }
      } else {
        throw IllegalArgumentException("Required argument \"requestId\" is missing and does not have an android:defaultValue")
      }
      return ForgotPasswordPinFragmentArgs(__requestId)
    }
  }
}
