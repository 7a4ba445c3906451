/*
 * Fetches a vehicle's location over HTTP through a Volley request queue and exposes it as one
 * suspending call. invoke builds a GET request for the vehicle's "location" link, with headers
 * from headerHelper, adds it to the queue and suspends until one of the two callbacks resumes the
 * coroutine with a Success or a Failure.
 */
package com.valberex.arch.usecase

import com.android.volley.VolleyError
import com.valberex.architecture.Utils
import com.valberex.architecture.component.bluetooth.data.VehicleLocation
import com.valberex.architecture.component.network.HeaderHelper
import com.valberex.architecture.component.network.network.GetRequest
import com.valberex.architecture.component.network.network.RequestError
import com.valberex.architecture.component.network.network.VolleyHandler
import com.valberex.architecture.component.user.repository.model.UserVehicleModel
import kotlinx.coroutines.suspendCancellableCoroutine

open class RequestVehicleLocationUseCase {

    sealed class Result {
        data class Success(val vehicleLocation: VehicleLocation?) : Result()
        data class Failure(val volleyError: VolleyError?, val requestError: RequestError?) :
            Result()
    }

    /**
     * All three must be assigned before invoke is called, since reading an unassigned lateinit
     * property throws UninitializedPropertyAccessException.
     */
    lateinit var userVehicleModel: UserVehicleModel
    lateinit var volleyHandler: VolleyHandler
    lateinit var headerHelper: HeaderHelper

    suspend operator fun invoke(): Result {
        return suspendCancellableCoroutine { continuation ->
            volleyHandler.getRequestQueue().add(
                GetRequest(
                    userVehicleModel.getData().getLink("location"),
                    VehicleLocation::class.java,
                    headerHelper.getHeaders(),
                    { response ->
                        continuation.resume(Result.Success(response)) {}
                    },
                    { volleyError, requestError ->
                        Utils.logd("Location Test Error : $volleyError")
                        // Errors come back as a Failure value rather than an exception, so callers
                        // branch on the Result type.
                        continuation.resume(Result.Failure(volleyError, requestError)) {}
                    }
                )
            )
        }
    }
}
