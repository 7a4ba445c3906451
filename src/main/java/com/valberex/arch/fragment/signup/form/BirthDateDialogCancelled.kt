/*
 * Data-free event for the birth-date dialog being cancelled.
 */
package com.valberex.arch.fragment.signup.form

internal object BirthDateDialogCancelled : SignUpFormEvent()
