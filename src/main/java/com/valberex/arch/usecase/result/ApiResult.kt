/*
 * Sealed outcome of an API call: Success carries data, APIError carries a RequestError, and the
 * three objects mark failures with no payload.
 */
package com.valberex.arch.usecase.result

import com.valberex.architecture.component.network.network.RequestError

sealed class ApiResult<out T> {

  data class Success<out T : Any>(val data: T) : ApiResult<T>()
  object IgnoredError : ApiResult<Nothing>()
  object NoNetwork : ApiResult<Nothing>()
  data class APIError(val error: RequestError) : ApiResult<Nothing>()
  object UnknownError : ApiResult<Nothing>()
}
