/*
 * Carries the single required navigation argument, purpose, stored under the key "purpose",
 * between a typed value and either a Bundle or a SavedStateHandle. toBundle and toSavedStateHandle
 * write it, and the companion's fromBundle and fromSavedStateHandle read it back. The readers
 * reject a missing key or a null value with IllegalArgumentException, because the argument has no
 * default. Each method checks whether AuthenticationPurpose is Parcelable or Serializable to
 * choose how to store it. Because AuthenticationPurpose extends Parcelable, the Parcelable path is
 * the one that applies.
 */
package com.valberex.arch.fragment.authentication

import android.os.Bundle
import android.os.Parcelable
import androidx.lifecycle.SavedStateHandle
import androidx.navigation.NavArgs
import java.io.Serializable

data class AuthenticationFragmentArgs(
  val purpose: AuthenticationPurpose
) : NavArgs {
  fun toBundle(): Bundle {
    val result = Bundle()
    // AuthenticationPurpose extends Parcelable, so this class test passes and putParcelable stores
    // the value with its concrete Login or Register subtype intact.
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

  /**
   * This uses the same key and the same type test as toBundle, so fromSavedStateHandle reads back
   * exactly what this writes.
   */
  fun toSavedStateHandle(): SavedStateHandle {
    val result = SavedStateHandle()
    if (Parcelable::class.java.isAssignableFrom(AuthenticationPurpose::class.java)) {
      result.set("purpose", this.purpose as Parcelable)
    } else if (Serializable::class.java.isAssignableFrom(AuthenticationPurpose::class.java)) {
      result.set("purpose", this.purpose as Serializable)
    } else {
      throw UnsupportedOperationException(AuthenticationPurpose::class.java.name +
          " must implement Parcelable or Serializable or must be an Enum.")
    }
    return result
  }

  companion object {
    @JvmStatic
    fun fromBundle(bundle: Bundle): AuthenticationFragmentArgs {
      // Without the app's class loader, unmarshalling the Parcelable Login or Register value from
      // a Bundle that crossed a process boundary can fail because the class is not found.
      bundle.setClassLoader(AuthenticationFragmentArgs::class.java.classLoader)
      val __purpose : AuthenticationPurpose?
      if (bundle.containsKey("purpose")) {
        if (Parcelable::class.java.isAssignableFrom(AuthenticationPurpose::class.java) ||
            Serializable::class.java.isAssignableFrom(AuthenticationPurpose::class.java)) {
          // The cast keeps the concrete subtype, so a Register holding serial "X" comes back as a
          // Register with "X".
          __purpose = bundle.get("purpose") as AuthenticationPurpose?
          if (__purpose == null) {
            throw IllegalArgumentException("Argument \"purpose\" is marked as non-null but was passed a null value.")
          }
        } else {
          throw UnsupportedOperationException(AuthenticationPurpose::class.java.name +
              " must implement Parcelable or Serializable or must be an Enum.")
        }
      } else {
        throw IllegalArgumentException("Required argument \"purpose\" is missing and does not have an android:defaultValue")
      }
      return AuthenticationFragmentArgs(__purpose)
    }

    @JvmStatic
    fun fromSavedStateHandle(savedStateHandle: SavedStateHandle): AuthenticationFragmentArgs {
      // SavedStateHandle holds the object itself, so no class loader is set here, while the
      // missing-key and null checks match fromBundle.
      val __purpose : AuthenticationPurpose?
      if (savedStateHandle.contains("purpose")) {
        if (Parcelable::class.java.isAssignableFrom(AuthenticationPurpose::class.java) ||
            Serializable::class.java.isAssignableFrom(AuthenticationPurpose::class.java)) {
          __purpose = savedStateHandle.get<AuthenticationPurpose?>("purpose")
          if (__purpose == null) {
            throw IllegalArgumentException("Argument \"purpose\" is marked as non-null but was passed a null value")
          }
        } else {
          throw UnsupportedOperationException(AuthenticationPurpose::class.java.name +
              " must implement Parcelable or Serializable or must be an Enum.")
        }
      } else {
        throw IllegalArgumentException("Required argument \"purpose\" is missing and does not have an android:defaultValue")
      }
      return AuthenticationFragmentArgs(__purpose)
    }
  }
}
