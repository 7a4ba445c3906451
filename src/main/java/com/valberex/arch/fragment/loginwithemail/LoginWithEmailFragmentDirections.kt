/*
 * Supplies the argument-free navigation action from this screen to forgot-password; the class
 * itself cannot be created.
 */
package com.valberex.arch.fragment.loginwithemail

import androidx.navigation.ActionOnlyNavDirections
import androidx.navigation.NavDirections
import com.valberex.blix.R

class LoginWithEmailFragmentDirections private constructor() {
    companion object {
        fun toForgotPassword(): NavDirections = ActionOnlyNavDirections(R.id.toForgotPassword)
    }
}
