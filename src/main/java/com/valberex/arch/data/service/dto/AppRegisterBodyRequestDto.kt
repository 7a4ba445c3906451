/*
 * Request body for register: vehicle is required and every other field defaults to null, so a
 * caller fills in only the fields it has.
 */
package com.valberex.arch.data.service.dto

import com.valberex.architecture.component.user.repository.domain.UserVehicle

data class AppRegisterBodyRequestDto(
    val vehicle: UserVehicle,
    val email: String? = null,
    val password: String? = null,
    val facebookToken: String? = null,
    val appleToken: String? = null,
    val stravaCode: String? = null,
    val name: String? = null,
    val gender: String? = null,
    val birthday: Long? = null
)
