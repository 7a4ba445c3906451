/*
 * Checks a recovery PIN against the server record named by pinId and maps the reply to a Result.
 * Failures are logged, forwarded to the network error emitter, and reported as IgnoredError.
 */
package com.valberex.arch.usecase

import com.valberex.arch.data.service.ValberexService
import com.valberex.arch.data.service.dto.PasswordRecoveryValidatePinRequestDto
import com.valberex.arch.data.service.emitter.NetworkErrorEmitter
import com.valberex.arch.usecase.result.ApiResult
import javax.inject.Inject
import timber.log.Timber

class AppResetPasswordValidatePinUseCase @Inject constructor(
        private val valberexService: ValberexService,
        private val networkErrorEmitter: NetworkErrorEmitter
) {

    sealed class Result {
        data class SuccessPinVerified(val nextRequestId: String) : Result()
        object PinNotVerified : Result()
    }

    suspend operator fun invoke(pin: String, pinId: String): ApiResult<out Result> {
        try {
            val requestDto = PasswordRecoveryValidatePinRequestDto(pin)
            val dto = valberexService.passwordRecoveryValidatePin(pinId, requestDto)
            // When pinVerified is true, the reply's id goes into SuccessPinVerified for the next
            // step. When it is false, the result is still Success, wrapping PinNotVerified, so a
            // wrong PIN is not treated as an error.
            return ApiResult.Success(if (dto.pinVerified) Result.SuccessPinVerified(dto.id) else Result.PinNotVerified)
        } catch (e: Exception) {
            Timber.e(e)
            networkErrorEmitter.handleError(e)
            return ApiResult.IgnoredError
        }
    }
}
