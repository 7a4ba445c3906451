/*
 * Builds the navigation requests for the two actions that leave this sign-up step. The outer class
 * has a private constructor, so callers only use the companion factories, which return the private
 * data classes typed as NavDirections.
 */
package com.valberex.arch.fragment.signup.form

import android.os.Bundle
import androidx.navigation.NavDirections
import com.valberex.blix.R

class SignUpFormFragmentGenderDirections private constructor() {
    /**
     * The destination must read these three strings back under exactly these keys.
     */
    private data class ToSmallDialog(
        val title: String,
        val topButtonTitle: String,
        val bottomButtonTitle: String
    ) : NavDirections {
        override val actionId: Int = R.id.toSmallDialog
        
        /**
         * A new Bundle is built every time arguments is read, so the result always reflects the
         * current field values.
         */
        override val arguments: Bundle
          get() {
            val result = Bundle()
            result.putString("title", this.title)
            result.putString("topButtonTitle", this.topButtonTitle)
            result.putString("bottomButtonTitle", this.bottomButtonTitle)
            return result
          }
    }

    private data class ToLoginWithEmail(
        val email: String = ""
    ) : NavDirections {
        override val actionId: Int = R.id.toLoginWithEmail
        
        override val arguments: Bundle
          get() {
            val result = Bundle()
            result.putString("email", this.email)
            return result
          }
    }

    companion object {
        fun toSmallDialog(
            title: String,
            topButtonTitle: String,
            bottomButtonTitle: String
        ): NavDirections = ToSmallDialog(title, topButtonTitle, bottomButtonTitle)

        /**
         * If no email is passed, the empty default is still written under the email key.
         */
        fun toLoginWithEmail(email: String = ""): NavDirections = ToLoginWithEmail(email)
    }
}
