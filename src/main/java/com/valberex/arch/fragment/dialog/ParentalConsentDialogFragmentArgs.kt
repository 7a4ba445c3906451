/*
 * Carries the consent dialog's four texts across navigation. toBundle and toSavedStateHandle write
 * them under keys equal to the property names. fromBundle and fromSavedStateHandle read the same
 * keys back, checking title, description, continueButtonText and secondaryButtonLabel in that
 * order. Reading throws IllegalArgumentException at the first key that is absent or holds null, so
 * a returned object has four non-null strings. The keys must stay in step with the ToDialog
 * direction of SignUpFormFragmentBirthDateDirections, which writes the same four names.
 */
package com.valberex.arch.fragment.dialog

import android.os.Bundle

import androidx.lifecycle.SavedStateHandle
import androidx.navigation.NavArgs

/**
 * Four required, non-null strings: the dialog's title, its text and its two button labels.
 */
data class ParentalConsentDialogFragmentArgs(
  val title: String,
  val description: String,
  val continueButtonText: String,
  val secondaryButtonLabel: String
) : NavArgs {
  /**
   * Round-trips with fromBundle: fromBundle(args.toBundle()) equals args, since the data class
   * compares all four fields.
   */
  fun toBundle(): Bundle {
    val result = Bundle()
    result.putString("title", this.title)
    result.putString("description", this.description)
    result.putString("continueButtonText", this.continueButtonText)
    result.putString("secondaryButtonLabel", this.secondaryButtonLabel)
    return result
  }

  /**
   * Writes the same four keys as toBundle, so fromSavedStateHandle reads this handle back
   * unchanged.
   */
  fun toSavedStateHandle(): SavedStateHandle {
    val result = SavedStateHandle()
    result.set("title", this.title)
    result.set("description", this.description)
    result.set("continueButtonText", this.continueButtonText)
    result.set("secondaryButtonLabel", this.secondaryButtonLabel)
    return result
  }

  /**
   * Both factories throw rather than return a partly filled object; navArgs in the dialog goes
   * through fromBundle.
   */
  companion object {
    @JvmStatic
    fun fromBundle(bundle: Bundle): ParentalConsentDialogFragmentArgs {
      // Set before any read so values in the bundle are unparcelled with this app's class loader.
      bundle.classLoader = ParentalConsentDialogFragmentArgs::class.java.classLoader
      val __title : String?
      if (bundle.containsKey("title")) {
        // getString returns null both for a stored null and for a value that is not a String. A
        // title saved as an Int therefore fails here with the non-null message, not the missing
        // one.
        __title = bundle.getString("title")
        if (__title == null) {
          throw IllegalArgumentException("Argument \"title\" is marked as non-null but was passed a null value.")
        }
      } else {
        // An absent key is reported apart from a null one; with several bad keys only the first in
        // check order is named.
        throw IllegalArgumentException("Required argument \"title\" is missing and does not have an android:defaultValue")
      }
      val __description : String?
      if (bundle.containsKey("description")) {
        __description = bundle.getString("description")
        if (__description == null) {
          throw IllegalArgumentException("Argument \"description\" is marked as non-null but was passed a null value.")
        }
      } else {
        throw IllegalArgumentException("Required argument \"description\" is missing and does not have an android:defaultValue")
      }
      val __continueButtonText : String?
      if (bundle.containsKey("continueButtonText")) {
        __continueButtonText = bundle.getString("continueButtonText")
        if (__continueButtonText == null) {
          throw IllegalArgumentException("Argument \"continueButtonText\" is marked as non-null but was passed a null value.")
        }
      } else {
        throw IllegalArgumentException("Required argument \"continueButtonText\" is missing and does not have an android:defaultValue")
      }
      val __secondaryButtonLabel : String?
      if (bundle.containsKey("secondaryButtonLabel")) {
        __secondaryButtonLabel = bundle.getString("secondaryButtonLabel")
        if (__secondaryButtonLabel == null) {
          throw IllegalArgumentException("Argument \"secondaryButtonLabel\" is marked as non-null but was passed a null value.")
        }
      } else {
        throw IllegalArgumentException("Required argument \"secondaryButtonLabel\" is missing and does not have an android:defaultValue")
      }
      // Reached only after every check passed, so the constructor gets four non-null values.
      return ParentalConsentDialogFragmentArgs(__title, __description, __continueButtonText, __secondaryButtonLabel)
    }

    @JvmStatic
    fun fromSavedStateHandle(savedStateHandle: SavedStateHandle): ParentalConsentDialogFragmentArgs {
      // Mirrors fromBundle, but contains() is true for a key set to null, so a handle holding
      // "title" = null fails with the non-null message.
      val __title : String?
      if (savedStateHandle.contains("title")) {
        __title = savedStateHandle["title"]
        if (__title == null) {
          throw IllegalArgumentException("Argument \"title\" is marked as non-null but was passed a null value")
        }
      } else {
        throw IllegalArgumentException("Required argument \"title\" is missing and does not have an android:defaultValue")
      }
      val __description : String?
      if (savedStateHandle.contains("description")) {
        __description = savedStateHandle["description"]
        if (__description == null) {
          throw IllegalArgumentException("Argument \"description\" is marked as non-null but was passed a null value")
        }
      } else {
        throw IllegalArgumentException("Required argument \"description\" is missing and does not have an android:defaultValue")
      }
      val __continueButtonText : String?
      if (savedStateHandle.contains("continueButtonText")) {
        __continueButtonText = savedStateHandle["continueButtonText"]
        if (__continueButtonText == null) {
          throw IllegalArgumentException("Argument \"continueButtonText\" is marked as non-null but was passed a null value")
        }
      } else {
        throw IllegalArgumentException("Required argument \"continueButtonText\" is missing and does not have an android:defaultValue")
      }
      val __secondaryButtonLabel : String?
      if (savedStateHandle.contains("secondaryButtonLabel")) {
        __secondaryButtonLabel = savedStateHandle["secondaryButtonLabel"]
        if (__secondaryButtonLabel == null) {
          throw IllegalArgumentException("Argument \"secondaryButtonLabel\" is marked as non-null but was passed a null value")
        }
      } else {
        throw IllegalArgumentException("Required argument \"secondaryButtonLabel\" is missing and does not have an android:defaultValue")
      }
      return ParentalConsentDialogFragmentArgs(__title, __description, __continueButtonText, __secondaryButtonLabel)
    }
  }
}
