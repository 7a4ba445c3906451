/*
 * Sets a new password for the password-recovery request identified by id. The password is wrapped
 * in a request DTO and sent through ValberexService. A successful response yields Success(Unit). A
 * failure status becomes a NetworkEmitterException, which, like any other exception, is logged,
 * handed to NetworkErrorEmitter and reported as IgnoredError.
 */
package com.valberex.arch.usecase

import com.valberex.arch.data.service.ValberexService
import com.valberex.arch.data.service.dto.PasswordRecoveryResetPasswordRequestDto
import com.valberex.arch.data.service.emitter.NetworkErrorEmitter
import com.valberex.arch.usecase.result.ApiResult

import javax.inject.Inject

import timber.log.Timber

class AppResetPasswordResetUseCase @Inject constructor(
    private val valberexService: ValberexService,
    private val networkErrorEmitter: NetworkErrorEmitter
) {
    suspend operator fun invoke(id: String, password: String): ApiResult<Unit> {
        return try {
            val body = PasswordRecoveryResetPasswordRequestDto(password)
            val response = valberexService.passwordRecoveryResetPassword(id, body)
            // Throwing here sends failure statuses into the same catch block as other exceptions.
            if (response.isSuccessful) ApiResult.Success(Unit) else throw NetworkErrorEmitter.NetworkEmitterException(
                response
            )
        } catch (exception: Exception) {
            Timber.e(exception)
            networkErrorEmitter.handleError(exception)
            ApiResult.IgnoredError
        }
    }
}
