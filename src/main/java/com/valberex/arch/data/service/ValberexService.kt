/*
 * Retrofit turns these suspend declarations into HTTP calls: fixed paths resolve against the
 * Retrofit base URL, while the two @Url methods take their whole URL from the caller. Methods
 * returning a body type throw an HttpException on a non-2xx status, whereas the two Response<Unit>
 * methods hand back the status for the caller to inspect. The recovery pin and password endpoints
 * each take an id path segment, matching the id field that PasswordRecoveryResponseDto carries.
 */
package com.valberex.arch.data.service

import com.valberex.arch.data.service.dto.AppIsModulePairableResponseDto
import com.valberex.arch.data.service.dto.AppRegisterBodyRequestDto
import com.valberex.arch.data.service.dto.AppValidateEmailRequestDto
import com.valberex.arch.data.service.dto.AppValidateEmailResponseDto
import com.valberex.arch.data.service.dto.EmailRequestDto
import com.valberex.arch.data.service.dto.FacebookRequestDto
import com.valberex.arch.data.service.dto.PasswordRecoveryResetPasswordRequestDto
import com.valberex.arch.data.service.dto.PasswordRecoveryResponseDto
import com.valberex.arch.data.service.dto.PasswordRecoveryStartRequestDto
import com.valberex.arch.data.service.dto.PasswordRecoveryValidatePinRequestDto
import com.valberex.arch.data.service.dto.StravaRequestDto
import com.valberex.architecture.component.shared.domain.BaseDomain
import com.valberex.architecture.component.user.repository.domain.Session
import com.valberex.architecture.component.user.repository.domain.User
import retrofit2.Response
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.PUT
import retrofit2.http.Path
import retrofit2.http.Url

interface ValberexService {
    /**
     * moduleId fills the {id} segment and is URL-encoded, so a value containing a slash stays a
     * single segment.
     */
    @GET("v1/module/{id}/pairable")
    suspend fun isModulePairable(
        @Path("id") moduleId: String
    ): AppIsModulePairableResponseDto

    /**
     * An absolute url replaces the base URL entirely, while a relative one is resolved against it.
     */
    @GET
    suspend fun getVehicleConfig(@Url url: String): BaseDomain

    /**
     * The converter serializes user as the PUT body and parses the reply back into a User.
     */
    @PUT
    suspend fun pairVehicleToUser(
        @Url url: String,
        @Body user: User
    ): User

    /**
     * With no return type, a 2xx reply completes normally and its body is ignored, while any other
     * status throws, so completion is the only success signal.
     */
    @GET("v1/apikey/{referralKey}")
    suspend fun validateReferralKey(
        @Path("referralKey") referralKey: String
    )

    @POST("v1/emailvalidation")
    suspend fun validateEmail(
        @Body body: AppValidateEmailRequestDto
    ): AppValidateEmailResponseDto

    /**
     * Response<Unit> does not throw on a non-2xx status, so callers must check isSuccessful or
     * code themselves.
     */
    @POST("v1/registration")
    suspend fun register(
        @Body body: AppRegisterBodyRequestDto
    ): Response<Unit>

    /**
     * All three login methods post to the same session path, and only the body type differs, e.g.
     * FacebookRequestDto versus EmailRequestDto.
     */
    @POST("session")
    suspend fun loginFacebook(
        @Body body: FacebookRequestDto
    ): Session

    @POST("session")
    suspend fun loginStrava(
        @Body body: StravaRequestDto
    ): Session

    @POST("session")
    suspend fun loginEmail(
        @Body body: EmailRequestDto
    ): Session

    @POST("v1/passwordrecovery")
    suspend fun passwordRecoveryStart(
        @Body body: PasswordRecoveryStartRequestDto
    ): PasswordRecoveryResponseDto

    @POST("v1/passwordrecovery/{id}/pin")
    suspend fun passwordRecoveryValidatePin(
        @Path("id") id: String,
        @Body body: PasswordRecoveryValidatePinRequestDto
    ): PasswordRecoveryResponseDto

    @POST("v1/passwordrecovery/{id}/password")
    suspend fun passwordRecoveryResetPassword(
        @Path("id") id: String,
        @Body body: PasswordRecoveryResetPasswordRequestDto
    ): Response<Unit>
}
