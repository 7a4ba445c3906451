/*
 * Carries the two string arguments, serial and email, that the sign-up password screen needs. It
 * converts them to and from a Bundle and a SavedStateHandle under the same "serial" and "email"
 * keys, so a value written by one side reads back unchanged on the other. Both readers reject a
 * missing or null value by throwing, rather than building a half-filled instance.
 */
package com.valberex.arch.fragment.signup.form

import android.os.Bundle
import androidx.lifecycle.SavedStateHandle
import androidx.navigation.NavArgs

/**
 * Both properties are non-null, so every instance has both values set.
 */
data class SignUpFormFragmentPasswordArgs(
  val serial: String,
  val email: String
) : NavArgs {
  fun toBundle(): Bundle {
    val result = Bundle()
    result.putString("serial", this.serial)
    result.putString("email", this.email)
    return result
  }

  fun toSavedStateHandle(): SavedStateHandle {
    val result = SavedStateHandle()
    result.set("serial", this.serial)
    result.set("email", this.email)
    return result
  }

  companion object {
    @JvmStatic
    fun fromBundle(bundle: Bundle): SignUpFormFragmentPasswordArgs {
      // The class loader is set before any value is read, so unmarshalling the bundle uses this
      // class's loader.
      bundle.classLoader = SignUpFormFragmentPasswordArgs::class.java.classLoader
      val __serial : String?
      if (bundle.containsKey("serial")) {
        __serial = bundle.getString("serial")
        // A key that is present but holds null gets its own error message, separate from the one
        // for a missing key.
        if (__serial == null) {
          throw IllegalArgumentException("Argument \"serial\" is marked as non-null but was passed a null value.")
        }
      } else {
        throw IllegalArgumentException("Required argument \"serial\" is missing and does not have an android:defaultValue")
      }
      val __email : String?
      if (bundle.containsKey("email")) {
        __email = bundle.getString("email")
        if (__email == null) {
          throw IllegalArgumentException("Argument \"email\" is marked as non-null but was passed a null value.")
        }
      } else {
        throw IllegalArgumentException("Required argument \"email\" is missing and does not have an android:defaultValue")
      }
      // This is reached only when both checks pass. For example, a bundle with serial "A1" and no
      // email key throws at the email check and never gets here.
      return SignUpFormFragmentPasswordArgs(__serial, __email)
    }

    @JvmStatic
    fun fromSavedStateHandle(savedStateHandle: SavedStateHandle): SignUpFormFragmentPasswordArgs {
      val __serial : String?
      if (savedStateHandle.contains("serial")) {
        // The stored value is read through the handle's generic getter and typed as String?, then
        // checked for null just as in fromBundle.
        __serial = savedStateHandle["serial"]
        if (__serial == null) {
          throw IllegalArgumentException("Argument \"serial\" is marked as non-null but was passed a null value")
        }
      } else {
        throw IllegalArgumentException("Required argument \"serial\" is missing and does not have an android:defaultValue")
      }
      val __email : String?
      if (savedStateHandle.contains("email")) {
        __email = savedStateHandle["email"]
        if (__email == null) {
          throw IllegalArgumentException("Argument \"email\" is marked as non-null but was passed a null value")
        }
      } else {
        throw IllegalArgumentException("Required argument \"email\" is missing and does not have an android:defaultValue")
      }
      return SignUpFormFragmentPasswordArgs(__serial, __email)
    }
  }
}
