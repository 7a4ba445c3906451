/*
 * Holds the email argument of the email-login screen and converts it to and from a `Bundle` or a
 * `SavedStateHandle` under the key `email`. When the key is absent, both readers use the default
 * value.
 */
package com.valberex.arch.fragment.loginwithemail

import android.os.Bundle
import androidx.lifecycle.SavedStateHandle
import androidx.navigation.NavArgs

data class LoginWithEmailFragmentArgs(
    val email: String = ""
) : NavArgs {
    fun toBundle(): Bundle {
        val bundle = Bundle()
        bundle.putString("email", this.email)
        return bundle
    }

    fun toSavedStateHandle(): SavedStateHandle {
        val result = SavedStateHandle()
        result.set("email", this.email)
        return result
    }

    companion object {
        @JvmStatic
        fun fromBundle(bundle: Bundle): LoginWithEmailFragmentArgs {
            // The class loader is set on the bundle before it is read.
            bundle.classLoader = LoginWithEmailFragmentArgs::class.java.classLoader
            val __email : String?
            if (bundle.containsKey("email")) {
                __email = bundle.getString("email")
                if (__email == null) {
                    throw IllegalArgumentException("Argument \"email\" is marked as non-null but was passed a null value.")
                }
            } else {
                __email = ""
            }
            return LoginWithEmailFragmentArgs(email = __email)
        }
        @JvmStatic
        fun fromSavedStateHandle(savedStateHandle: SavedStateHandle):
                LoginWithEmailFragmentArgs {
            val __email : String?
            if (savedStateHandle.contains("email")) {
                __email = savedStateHandle["email"]
                if (__email == null) {
                    throw IllegalArgumentException("Argument \"email\" is marked as non-null but was passed a null value")
                }
            } else {
                __email = ""
            }
            return LoginWithEmailFragmentArgs(email = __email)
        }
    }
}
