/*
 * Carries serial, email and password into the birth date step. toBundle and toSavedStateHandle
 * store each under its property name. fromBundle and fromSavedStateHandle read them back in
 * serial, email, password order, throwing IllegalArgumentException at the first value that is
 * absent or null. The ToGender direction of SignUpFormFragmentBirthDateDirections writes these
 * same three keys, plus birthDate, for the next step.
 */
package com.valberex.arch.fragment.signup.form

import android.os.Bundle
import androidx.lifecycle.SavedStateHandle
import androidx.navigation.NavArgs

/**
 * Arguments for the birth date step of sign-up. All three values are required, and reading them
 * back rejects a missing or null value.
 */
data class SignUpFormFragmentBirthDateArgs(
  val serial: String,
  val email: String,
  val password: String
) : NavArgs {
  /**
   * fromBundle(args.toBundle()) gives back an equal object.
   */
  fun toBundle(): Bundle {
    val result = Bundle()
    result.putString("serial", this.serial)
    result.putString("email", this.email)
    result.putString("password", this.password)
    return result
  }

  /**
   * Same keys as toBundle, so fromSavedStateHandle reads this handle back unchanged.
   */
  fun toSavedStateHandle(): SavedStateHandle {
    val result = SavedStateHandle()
    result.set("serial", this.serial)
    result.set("email", this.email)
    result.set("password", this.password)
    return result
  }

  companion object {
    @JvmStatic
    fun fromBundle(bundle: Bundle): SignUpFormFragmentBirthDateArgs {
      // Set before the first read so bundle contents unparcel with this app's class loader.
      bundle.classLoader = SignUpFormFragmentBirthDateArgs::class.java.classLoader
      val __serial : String?
      if (bundle.containsKey("serial")) {
        // A key present with a null or non-String value yields null here; for example, a serial
        // stored with putInt fails with the non-null message.
        __serial = bundle.getString("serial")
        if (__serial == null) {
          throw IllegalArgumentException("Argument \"serial\" is marked as non-null but was passed a null value.")
        }
      } else {
        // A missing key throws at once, so with serial and email both absent only serial is named.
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
      val __password : String?
      if (bundle.containsKey("password")) {
        __password = bundle.getString("password")
        if (__password == null) {
          throw IllegalArgumentException("Argument \"password\" is marked as non-null but was passed a null value.")
        }
      } else {
        throw IllegalArgumentException("Required argument \"password\" is missing and does not have an android:defaultValue")
      }
      return SignUpFormFragmentBirthDateArgs(__serial, __email, __password)
    }

    @JvmStatic
    fun fromSavedStateHandle(savedStateHandle: SavedStateHandle): SignUpFormFragmentBirthDateArgs {
      val __serial : String?
      if (savedStateHandle.contains("serial")) {
        // contains() is true for a key set to null, so such a handle fails with the non-null
        // message rather than the missing one.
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
      val __password : String?
      if (savedStateHandle.contains("password")) {
        __password = savedStateHandle["password"]
        if (__password == null) {
          throw IllegalArgumentException("Argument \"password\" is marked as non-null but was passed a null value")
        }
      } else {
        throw IllegalArgumentException("Required argument \"password\" is missing and does not have an android:defaultValue")
      }
      // Only reached when all three values are non-null.
      return SignUpFormFragmentBirthDateArgs(__serial, __email, __password)
    }
  }
}
