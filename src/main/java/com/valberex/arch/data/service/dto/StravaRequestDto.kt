/*
 * Body for loginStrava, pairing a Strava code with a notification key.
 */
package com.valberex.arch.data.service.dto

data class StravaRequestDto(
    val stravaCode: String,
    val notificationKey: String
)
