/*
 * Starts password recovery by sending the email in a request DTO to the service and wrapping the
 * returned id in Success. If any step throws, the exception is logged, handed to the network error
 * emitter, and turned into IgnoredError.
 */
package com.valberex.arch.usecase

import com.valberex.arch.data.service.ValberexService
import com.valberex.arch.data.service.dto.PasswordRecoveryStartRequestDto
import com.valberex.arch.data.service.emitter.NetworkErrorEmitter
import com.valberex.arch.usecase.result.ApiResult
import javax.inject.Inject
import timber.log.Timber

class AppResetPasswordUseCase @Inject constructor(
        private val valberexService: ValberexService,
        private val networkErrorEmitter: NetworkErrorEmitter
) {
    data class Result(val requestId: String)

    suspend operator fun invoke(email: String): ApiResult<Result> {
        try {
            val requestDto = PasswordRecoveryStartRequestDto(email)
            val dto = valberexService.passwordRecoveryStart(requestDto)
            return ApiResult.Success(Result(dto.id))
        } catch (e: Exception) {
            Timber.e(e)
            networkErrorEmitter.handleError(e)
            // IgnoredError carries no request id, so callers get nothing to continue with.
            return ApiResult.IgnoredError
        }
    }
}
