/*
 * Immutable UI state of the sign-up form. Its defaults describe an idle form that counts as valid,
 * with an accepted password.
 */
package com.valberex.arch.fragment.signup.form

import com.valberex.arch.usecase.validator.ValidatePasswordUseCase

data class SignUpFormState(
  val loading: Boolean = false,
  val isFormFieldValid: Boolean = true,
  val validatePasswordResult: ValidatePasswordUseCase.Result = ValidatePasswordUseCase.Result.SUCCESS_PASSWORD_ACCEPTED
)
