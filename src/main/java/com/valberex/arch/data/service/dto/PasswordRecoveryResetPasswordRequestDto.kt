package com.valberex.arch.data.service.dto

/**
 * Body for passwordRecoveryResetPassword; the new password.
 */
data class PasswordRecoveryResetPasswordRequestDto(
    val password: String
)
