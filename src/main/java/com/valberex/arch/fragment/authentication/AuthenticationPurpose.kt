/*
 * Login, or Register with a serial; Parcelize lets either one travel inside a Bundle.
 */
package com.valberex.arch.fragment.authentication

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

sealed class AuthenticationPurpose : Parcelable {
  @Parcelize
  object Login : AuthenticationPurpose()

  @Parcelize
  data class Register(
    val serial: String
  ) : AuthenticationPurpose()
}
