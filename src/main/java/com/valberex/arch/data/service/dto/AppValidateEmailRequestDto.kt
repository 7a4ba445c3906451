package com.valberex.arch.data.service.dto

/**
 * Body for validateEmail in ValberexService.
 */
data class AppValidateEmailRequestDto(
    val email: String
)
