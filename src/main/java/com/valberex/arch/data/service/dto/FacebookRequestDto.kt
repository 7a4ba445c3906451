/*
 * Body for loginFacebook, sent to the same session path as the other logins.
 */
package com.valberex.arch.data.service.dto

data class FacebookRequestDto(
    val facebookToken: String,
    val notificationKey: String
)
