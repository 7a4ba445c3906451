/*
 * Action that opens gender selection and carries the birth date as milliseconds.
 */
package com.valberex.arch.fragment.signup.form

internal data class NavigateToGenderSelection(
    val dateOfBirthMillis: Long
) : SignUpFormViewAction()
