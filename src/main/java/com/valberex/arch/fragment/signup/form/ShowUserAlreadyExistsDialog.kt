/*
 * Data-free action asking the view to show the user-already-exists dialog.
 */
package com.valberex.arch.fragment.signup.form

internal object ShowUserAlreadyExistsDialog : SignUpFormViewAction()
