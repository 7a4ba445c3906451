@file:JvmName("HttpExceptionKt")

package com.valberex.arch.data.service.utils

import com.google.gson.Gson
import com.google.gson.JsonParseException
import com.valberex.architecture.component.network.network.RequestError
import retrofit2.HttpException

/**
 * The server's RequestError from the error body; when the body holds none, one made from the HTTP
 * status and message.
 */
fun HttpException.getErrorBody(gson: Gson): RequestError {
    val body = response()?.errorBody()?.string()
    val parsed = try {
        gson.fromJson(body, RequestError::class.java)
    } catch (e: JsonParseException) {
        null
    }
    return parsed ?: RequestError(code(), message(), null)
}
