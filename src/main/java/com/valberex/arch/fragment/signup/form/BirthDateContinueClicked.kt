/*
 * Event on continue that carries the birth date, which may be null.
 */
package com.valberex.arch.fragment.signup.form

import kotlinx.datetime.LocalDate

internal data class BirthDateContinueClicked(val birthDate: LocalDate?) : SignUpFormEvent()
