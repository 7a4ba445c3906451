/*
 * UI state for the reset screen; the defaults mean idle with no password errors shown.
 */
package com.valberex.arch.fragment.forgotpassword.reset

import com.valberex.arch.usecase.validator.ValidatePasswordUseCase

data class ForgotPasswordResetState(
  val loading : Boolean = false,
  val validateFirstPassword: ValidatePasswordUseCase.Result = ValidatePasswordUseCase.Result.SUCCESS_PASSWORD_ACCEPTED,
  val isConfirmPasswordValid: Boolean = true
)
