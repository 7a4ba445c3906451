package com.valberex.arch.data.service.dto

/**
 * Returned by validateEmail in ValberexService.
 */
data class AppValidateEmailResponseDto(
    val available: Boolean
)
