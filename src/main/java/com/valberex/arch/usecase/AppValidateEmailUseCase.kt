/*
 * Asks the service whether an email address is available and returns that flag. Any exception is
 * logged, forwarded to the network error emitter, and reported as IgnoredError.
 */
package com.valberex.arch.usecase

import com.valberex.arch.data.service.ValberexService
import com.valberex.arch.data.service.dto.AppValidateEmailRequestDto
import com.valberex.arch.data.service.emitter.NetworkErrorEmitter
import com.valberex.arch.usecase.result.ApiResult
import javax.inject.Inject
import timber.log.Timber

class AppValidateEmailUseCase @Inject constructor(
        private val valberexService: ValberexService,
        private val networkErrorEmitter: NetworkErrorEmitter
) {

    suspend operator fun invoke(email: String): ApiResult<Boolean> {
        try {
            val requestDto = AppValidateEmailRequestDto(email)
            val dto = valberexService.validateEmail(requestDto)
            // A false value means the address is taken, but it is still a Success, not an error.
            return ApiResult.Success(dto.available)
        } catch (e: Exception) {
            Timber.e(e)
            networkErrorEmitter.handleError(e)
            return ApiResult.IgnoredError
        }
    }

}
