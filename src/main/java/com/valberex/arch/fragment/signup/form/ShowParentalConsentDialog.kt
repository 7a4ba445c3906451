/*
 * Data-free action asking the view to show the parental consent dialog.
 */
package com.valberex.arch.fragment.signup.form

internal object ShowParentalConsentDialog : SignUpFormViewAction()
