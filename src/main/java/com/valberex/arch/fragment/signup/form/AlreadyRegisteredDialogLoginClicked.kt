/*
 * Data-free event for choosing login from the already-registered dialog.
 */
package com.valberex.arch.fragment.signup.form

internal object AlreadyRegisteredDialogLoginClicked : SignUpFormEvent()
