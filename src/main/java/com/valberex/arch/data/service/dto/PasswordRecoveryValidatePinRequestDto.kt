package com.valberex.arch.data.service.dto

/**
 * Body for passwordRecoveryValidatePin.
 */
data class PasswordRecoveryValidatePinRequestDto(
    val pin: String
)
