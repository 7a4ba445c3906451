/*
 * Maps caught exceptions to error categories and publishes each one to collectors of a shared
 * flow. handleError picks the category, parsing HTTP error bodies with the injected Gson, and
 * emits it on the flow exposed as error.
 */
package com.valberex.arch.data.service.emitter

import com.valberex.arch.data.service.utils.getErrorBody
import com.valberex.architecture.component.network.network.RequestError
import com.google.gson.Gson
import java.io.IOException
import java.util.concurrent.CancellationException
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableSharedFlow
import retrofit2.HttpException
import retrofit2.Response

/**
 * Logic for converting many different error responses to ErrorTypes
 */
class NetworkErrorEmitter(private val gson: Gson) {

    sealed class ErrorType {
        object NoNetwork : ErrorType()
        data class APIError(val error: RequestError) : ErrorType()
        object UnknownError : ErrorType()
    }

    class NetworkEmitterException(response: Response<Unit>): HttpException(response)

    /**
     * With no replay or buffer, an emission reaches only collectors active at that moment; with
     * none, it is dropped.
     */
    private val _flow = MutableSharedFlow<ErrorType>()
    val error: Flow<ErrorType> = _flow

    fun handleError(e: Exception) {
        // Rethrown so coroutine cancellation keeps propagating instead of being reported as an
        // error.
        if (e is CancellationException) throw e
        // Blocks the calling thread until every active collector has received the emission.
        runBlocking {
            val errorType = when (e) {
                is IOException -> ErrorType.NoNetwork
                is HttpException -> ErrorType.APIError(e.getErrorBody(gson)) // Retrofit error
                is NetworkEmitterException -> ErrorType.APIError(e.getErrorBody(gson))
                else -> ErrorType.UnknownError
            }
            _flow.emit(errorType)
        }
    }

}
