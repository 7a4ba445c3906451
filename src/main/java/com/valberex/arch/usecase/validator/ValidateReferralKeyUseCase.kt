/*
 * Checks a referral key with the service. If the call returns normally, it saves the key in shared
 * preferences and refreshes the API key model. Any exception is logged, passed to the network
 * error emitter and turned into IgnoredError, so this returns only Success or IgnoredError.
 */
package com.valberex.arch.usecase.validator

import com.valberex.arch.data.service.ValberexService
import com.valberex.arch.data.service.emitter.NetworkErrorEmitter
import com.valberex.arch.repository.SharedPreferencesManager
import com.valberex.arch.usecase.result.ApiResult
import com.valberex.architecture.component.shared.model.ApiKeyModel
import javax.inject.Inject
import timber.log.Timber

class ValidateReferralKeyUseCase @Inject constructor(
  private val valberexService: ValberexService,
  private val networkErrorEmitter: NetworkErrorEmitter,
  private val sharedPreferencesManager: SharedPreferencesManager,
  private val apiKeyModel: ApiKeyModel
) {
  suspend operator fun invoke(referralKey: String): ApiResult<Unit> {
    return try {
      valberexService.validateReferralKey(referralKey)
      // Store the accepted key and refresh the API key that depends on it
      sharedPreferencesManager.sharedPreferences.edit().putString("referral_key", referralKey).apply()
      apiKeyModel.refresh()
      ApiResult.Success(Unit)
    } catch (e: Exception) {
      Timber.e(e)
      networkErrorEmitter.handleError(e)
      ApiResult.IgnoredError
    }
  }
}
