package com.valberex.arch.data.service.dto

/**
 * Body for passwordRecoveryStart; starts a recovery for this e-mail.
 */
data class PasswordRecoveryStartRequestDto(
    val email: String
)
