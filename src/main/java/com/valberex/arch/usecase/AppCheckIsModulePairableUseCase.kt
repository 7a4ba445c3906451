/*
 * Asks the service whether a module can be paired and turns the answer into a success only when
 * pairing is allowed and the namespace matches. Any exception is logged, passed to the network
 * error emitter and returned as ApiResult.IgnoredError, so callers do not handle the error again.
 */
package com.valberex.arch.usecase

import com.valberex.arch.data.service.ValberexService
import com.valberex.arch.data.service.dto.AppIsModulePairableResponseDto
import com.valberex.arch.data.service.emitter.NetworkErrorEmitter
import com.valberex.arch.usecase.result.ApiResult
import javax.inject.Inject
import timber.log.Timber

class AppCheckIsModulePairableUseCase @Inject constructor(
  private val valberexService: ValberexService,
  private val networkErrorEmitter: NetworkErrorEmitter
) {

  sealed class Result {
    object Success : Result()
    data class Failed(val isPairable: Boolean, val isCorrectNameSpace: Boolean) : Result()
  }

  suspend operator fun invoke(moduleId: String): ApiResult<Result> {
    return try {
      val dto: AppIsModulePairableResponseDto = valberexService.isModulePairable(moduleId)
      ApiResult.Success(
          when {
            // Both flags must be true. For example, canPair true and matchingNamespace false gives
            // Failed(true, false), which tells the caller which check failed.
            dto.canPair && dto.matchingNamespace -> Result.Success
            else -> Result.Failed(dto.canPair, dto.matchingNamespace)
          })
    } catch (e: Exception) {
      Timber.e(e)
      networkErrorEmitter.handleError(e)
      ApiResult.IgnoredError
    }
  }
}
