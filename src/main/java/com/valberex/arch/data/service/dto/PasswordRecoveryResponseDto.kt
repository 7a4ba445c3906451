/*
 * Returned by passwordRecoveryStart and passwordRecoveryValidatePin, and pinVerified reports the
 * pin step's state.
 */
package com.valberex.arch.data.service.dto

data class PasswordRecoveryResponseDto(
    val id: String,
    val email: String,
    val pinVerified: Boolean
)
