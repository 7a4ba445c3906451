/*
 * Holds the dialog's three required strings, its title and two button labels, and converts them to
 * and from a Bundle or a SavedStateHandle under the same three keys. The to-methods write every
 * property. The from-methods check each key in turn and throw IllegalArgumentException at the
 * first one that is absent or holds null. A round trip through either container therefore gives
 * back an equal instance, and a container missing any key fails instead of producing partial
 * arguments.
 */
package com.valberex.arch.fragment.dialog

import android.os.Bundle

import androidx.lifecycle.SavedStateHandle
import androidx.navigation.NavArgs

data class SmallDialogFragmentArgs(
  val title: String,
  val topButtonTitle: String,
  val bottomButtonTitle: String
) : NavArgs {
  /**
   * The keys here must match those that fromBundle reads; renaming one side only makes fromBundle
   * throw a missing-argument error.
   */
  fun toBundle(): Bundle {
    val result = Bundle()
    result.putString("title", this.title)
    result.putString("topButtonTitle", this.topButtonTitle)
    result.putString("bottomButtonTitle", this.bottomButtonTitle)
    return result
  }

  /**
   * Fills a new handle with the same keys as toBundle, so fromSavedStateHandle can read it back.
   */
  fun toSavedStateHandle(): SavedStateHandle {
    val result = SavedStateHandle()
    result.set("title", this.title)
    result.set("topButtonTitle", this.topButtonTitle)
    result.set("bottomButtonTitle", this.bottomButtonTitle)
    return result
  }

  companion object {
    @JvmStatic
    fun fromBundle(bundle: Bundle): SmallDialogFragmentArgs {
      // Sets the bundle's class loader before any value is read, because unparcelling uses that
      // loader.
      bundle.classLoader = SmallDialogFragmentArgs::class.java.classLoader
      val __title : String?
      if (bundle.containsKey("title")) {
        __title = bundle.getString("title")
        if (__title == null) {
          throw IllegalArgumentException("Argument \"title\" is marked as non-null but was passed a null value.")
        }
      } else {
        throw IllegalArgumentException("Required argument \"title\" is missing and does not have an android:defaultValue")
      }
      val __topButtonTitle : String?
      if (bundle.containsKey("topButtonTitle")) {
        __topButtonTitle = bundle.getString("topButtonTitle")
        if (__topButtonTitle == null) {
          throw IllegalArgumentException("Argument \"topButtonTitle\" is marked as non-null but was passed a null value.")
        }
      } else {
        throw IllegalArgumentException("Required argument \"topButtonTitle\" is missing and does not have an android:defaultValue")
      }
      val __bottomButtonTitle : String?
      if (bundle.containsKey("bottomButtonTitle")) {
        __bottomButtonTitle = bundle.getString("bottomButtonTitle")
        if (__bottomButtonTitle == null) {
          throw IllegalArgumentException("Argument \"bottomButtonTitle\" is marked as non-null but was passed a null value.")
        }
      } else {
        throw IllegalArgumentException("Required argument \"bottomButtonTitle\" is missing and does not have an android:defaultValue")
      }
      // This line runs only when all three checks have passed, so smart casts make each local
      // non-null here.
      return SmallDialogFragmentArgs(__title, __topButtonTitle, __bottomButtonTitle)
    }

    @JvmStatic
    fun fromSavedStateHandle(savedStateHandle: SavedStateHandle): SmallDialogFragmentArgs {
      val __title : String?
      if (savedStateHandle.contains("title")) {
        __title = savedStateHandle["title"]
        if (__title == null) {
          throw IllegalArgumentException("Argument \"title\" is marked as non-null but was passed a null value")
        }
      } else {
        throw IllegalArgumentException("Required argument \"title\" is missing and does not have an android:defaultValue")
      }
      val __topButtonTitle : String?
      if (savedStateHandle.contains("topButtonTitle")) {
        __topButtonTitle = savedStateHandle["topButtonTitle"]
        if (__topButtonTitle == null) {
          throw IllegalArgumentException("Argument \"topButtonTitle\" is marked as non-null but was passed a null value")
        }
      } else {
        throw IllegalArgumentException("Required argument \"topButtonTitle\" is missing and does not have an android:defaultValue")
      }
      val __bottomButtonTitle : String?
      if (savedStateHandle.contains("bottomButtonTitle")) {
        __bottomButtonTitle = savedStateHandle["bottomButtonTitle"]
        if (__bottomButtonTitle == null) {
          throw IllegalArgumentException("Argument \"bottomButtonTitle\" is marked as non-null but was passed a null value")
        }
      } else {
        throw IllegalArgumentException("Required argument \"bottomButtonTitle\" is missing and does not have an android:defaultValue")
      }
      return SmallDialogFragmentArgs(__title, __topButtonTitle, __bottomButtonTitle)
    }
  }
}
