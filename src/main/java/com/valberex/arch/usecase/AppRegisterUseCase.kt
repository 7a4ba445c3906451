/*
 * Registers a new account for a vehicle serial through ValberexService, using Facebook, Strava or
 * email sign-up, and maps the outcome to an ApiResult. invoke builds one request body from the
 * Input variant and calls register. On success it echoes the input's own values back in the
 * matching Result. A 409 response is returned as Success carrying UserAlreadyExists. Any other
 * failure or exception is logged, passed to NetworkErrorEmitter and returned as IgnoredError.
 */
package com.valberex.arch.usecase

import com.valberex.arch.data.service.ValberexService
import com.valberex.arch.data.service.dto.AppRegisterBodyRequestDto
import com.valberex.arch.data.service.emitter.NetworkErrorEmitter
import com.valberex.arch.usecase.result.ApiResult
import com.valberex.architecture.component.user.repository.domain.UserVehicle

import javax.inject.Inject

import timber.log.Timber

class AppRegisterUseCase @Inject constructor(
    private val valberexService: ValberexService,
    private val networkErrorEmitter: NetworkErrorEmitter
) {

    /**
     * Every variant carries the serial, so the body-building step can read it without knowing
     * which method was chosen.
     */
    sealed class Input {
        abstract val serial: String

        data class Facebook(override val serial: String, val facebookToken: String) : Input()

        data class Strava(override val serial: String, val stravaCode: String) : Input()

        data class Email(
            override val serial: String,
            val email: String,
            val password: String,
            val birthDate: Long,
            val gender: String
        ) : Input()
    }

    sealed class Result {
        data class SuccessEmail(
            val serial: String,
            val email: String,
            val password: String,
            val birthDate: Long,
            val gender: String
        ) : Result()

        data class SuccessFacebook(val facebookToken: String) : Result()

        data class SuccessStrava(val stravaCode: String) : Result()

        /**
         * Wraps the whole original input, whatever variant it was, so no credentials are lost.
         */
        data class UserAlreadyExists(val input: Input) : Result()
    }

    suspend operator fun invoke(input: Input): ApiResult<Result> {
        return try {
            // Each body gets a UserVehicle built from the serial; only the arguments for the
            // chosen method are passed.
            val body = when (input) {
                is Input.Facebook -> AppRegisterBodyRequestDto(
                    vehicle = UserVehicle(serialNumber = input.serial),
                    facebookToken = input.facebookToken
                )
                is Input.Email -> AppRegisterBodyRequestDto(
                    vehicle = UserVehicle(serialNumber = input.serial),
                    email = input.email,
                    password = input.password,
                    gender = input.gender,
                    birthday = input.birthDate
                )
                is Input.Strava -> AppRegisterBodyRequestDto(
                    vehicle = UserVehicle(serialNumber = input.serial),
                    stravaCode = input.stravaCode
                )
            }

            val response = valberexService.register(body)

            // Success results are built from the input, not from the response body.
            if (response.isSuccessful) when (input) {
                is Input.Facebook -> ApiResult.Success(Result.SuccessFacebook(input.facebookToken))
                is Input.Strava -> ApiResult.Success(Result.SuccessStrava(input.stravaCode))
                is Input.Email -> ApiResult.Success(
                    Result.SuccessEmail(
                        input.serial,
                        input.email,
                        input.password,
                        input.birthDate,
                        input.gender
                    )
                )
            } else if (response.code() == HTTP_ALREADY_REGISTERED) {
                // A 409 counts as Success, so NetworkErrorEmitter is not called for it.
                ApiResult.Success(
                    Result.UserAlreadyExists(input)
                )
            } else {
                // Thrown so that every non-409 failure status goes through the same catch block as
                // transport exceptions.
                throw NetworkErrorEmitter.NetworkEmitterException(response)
            }
        } catch (exception: Exception) {
            // Everything thrown in the try ends up here, including the exception raised for a
            // failure status; the caller only gets IgnoredError.
            Timber.e(exception)
            networkErrorEmitter.handleError(exception)
            ApiResult.IgnoredError
        }
    }

    companion object {
        /**
         * The HTTP 409 Conflict status.
         */
        private const val HTTP_ALREADY_REGISTERED = 409
    }
}
