/*
 * Data-free event for continuing past the parental permission dialog.
 */
package com.valberex.arch.fragment.signup.form

internal object ParentalPermissionDialogContinueClicked : SignUpFormEvent()
