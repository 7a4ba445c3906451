/*
 * Body for loginEmail, carrying credentials and a notification key.
 */
package com.valberex.arch.data.service.dto

data class EmailRequestDto(
    val username: String,
    val password: String,
    val notificationKey: String
)
