/*
 * Pairs a vehicle chip with the current user by sending the user data, with the new vehicle set,
 * to the service, then storing the chip and the returned user locally. Any exception goes to the
 * error emitter and is reported as ApiResult.IgnoredError rather than thrown.
 */
package com.valberex.arch.usecase

import com.valberex.arch.data.service.ValberexService
import com.valberex.arch.data.service.emitter.NetworkErrorEmitter
import com.valberex.arch.usecase.result.ApiResult
import com.valberex.architecture.component.user.repository.domain.UserVehicle
import com.valberex.architecture.component.user.repository.model.UserModel
import com.valberex.architecture.component.user.repository.model.UserVehicleModel
import javax.inject.Inject

class AppPairVehicleUseCase @Inject constructor(
    private val userModel: UserModel,
    private val userVehicleModel: UserVehicleModel,
    private val valberexService: ValberexService,
    private val networkErrorEmitter: NetworkErrorEmitter) {
    suspend operator fun invoke(chipId: String): ApiResult<Unit> {
        val user = try {
            // The object from userModel.data gets the new vehicle before it is sent, and nothing
            // resets it if the request throws.
            val userFromCloud = userModel.data.run {
                vehicle = UserVehicle(chipId)
                valberexService.pairVehicleToUser(userModel.getSelfUrl(), this)
            }
            userFromCloud
        } catch (e: Exception) {
            networkErrorEmitter.handleError(e)
            // Returning here skips the local updates, so both models keep their previous data when
            // the remote pairing fails.
            return ApiResult.IgnoredError
        }

        return try {
            // With no vehicle data yet, a new UserVehicle is stored; otherwise only the existing
            // chipId is replaced.
            if (!userVehicleModel.isDataAvailable()) {
                userVehicleModel.data = UserVehicle(chipId)
            } else {
                userVehicleModel.data.chipId = chipId
            }
            // The service's user is stored only after the vehicle update succeeds.
            userModel.data = user
            ApiResult.Success(Unit)
        } catch (e: Exception) {
            networkErrorEmitter.handleError(e)
            ApiResult.IgnoredError
        }
    }
}
