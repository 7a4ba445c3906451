/*
 * Gets a vehicle's image link by serial without a logged-in session. It builds the vehicle config
 * URL from the user API context, calls the service and returns the config's image link. Any
 * exception goes to the network error emitter and comes back as IgnoredError, never as a thrown
 * error.
 */
package com.valberex.arch.usecase

import com.valberex.arch.data.service.ValberexService
import com.valberex.arch.data.service.emitter.NetworkErrorEmitter
import com.valberex.arch.usecase.result.ApiResult
import com.valberex.architecture.component.network.model.UserApiContextModel
import timber.log.Timber
import javax.inject.Inject

class NotLoggedInGetVehicleImageUseCase @Inject constructor(
    private val userApiContextModel: UserApiContextModel,
    private val valberexService: ValberexService,
    private val networkErrorEmitter: NetworkErrorEmitter,
) {
    suspend operator fun invoke(serial: String): ApiResult<String> {
        try {
            // The serial is appended after a slash to the vehicleconfig link, for example serial
            // ABC gives that link followed by /ABC.
            val link = userApiContextModel.data.getLink("vehicleconfig") + "/" + serial
            val baseDomainResult = valberexService.getVehicleConfig(link)
            Timber.d("Get baseDomain success: $baseDomainResult")
            return ApiResult.Success(baseDomainResult.getLink("image"))
        } catch (exception: Exception) {
            networkErrorEmitter.handleError(exception)
            return ApiResult.IgnoredError
        }
    }
}
