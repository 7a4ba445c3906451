/*
 * Carries one required string argument, "serial", and copies it into or out of a Bundle or a
 * SavedStateHandle under that key. The to-methods write the key, and the companion's from-methods
 * read it back. Reading throws IllegalArgumentException if the key is missing or holds null, so
 * any instance that is built holds a non-null serial.
 */
package com.valberex.arch.fragment.signup.form

import android.os.Bundle
import androidx.lifecycle.SavedStateHandle
import androidx.navigation.NavArgs

data class SignUpFormFragmentEmailArgs(
  val serial: String
) : NavArgs {
  @Suppress("CAST_NEVER_SUCCEEDS")
  fun toBundle(): Bundle {
    val result = Bundle()
    result.putString("serial", this.serial)
    return result
  }

  @Suppress("CAST_NEVER_SUCCEEDS")
  fun toSavedStateHandle(): SavedStateHandle {
    val result = SavedStateHandle()
    result["serial"] = this.serial
    return result
  }

  companion object {
    @JvmStatic
    fun fromBundle(bundle: Bundle): SignUpFormFragmentEmailArgs {
      // Sets this class's loader on the bundle before any read, so parcelled values in it can be
      // resolved.
      bundle.setClassLoader(SignUpFormFragmentEmailArgs::class.java.classLoader)
      val __serial : String?
      if (bundle.containsKey("serial")) {
        __serial = bundle.getString("serial")
        // A key that is present but holds null is caught here, apart from a missing key, so the
        // two cases give different error messages.
        if (__serial == null) {
          throw IllegalArgumentException("Argument \"serial\" is marked as non-null but was passed a null value.")
        }
      } else {
        throw IllegalArgumentException("Required argument \"serial\" is missing and does not have an android:defaultValue")
      }
      return SignUpFormFragmentEmailArgs(__serial)
    }

    @JvmStatic
    fun fromSavedStateHandle(savedStateHandle: SavedStateHandle): SignUpFormFragmentEmailArgs {
      val __serial : String?
      if (savedStateHandle.contains("serial")) {
        // The same two checks as in fromBundle: a present-but-null value and an absent key each
        // throw.
        __serial = savedStateHandle["serial"]
        if (__serial == null) {
          throw IllegalArgumentException("Argument \"serial\" is marked as non-null but was passed a null value")
        }
      } else {
        throw IllegalArgumentException("Required argument \"serial\" is missing and does not have an android:defaultValue")
      }
      return SignUpFormFragmentEmailArgs(__serial)
    }
  }
}
