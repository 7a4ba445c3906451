/*
 * Returns the API key held in the injected shared model, read on each call.
 */
package com.valberex.arch.usecase

import com.valberex.architecture.component.shared.model.ApiKeyModel
import javax.inject.Inject

class GetApiKeyUseCase @Inject constructor(private val apiKeyModel: ApiKeyModel) {
    operator fun invoke(): String {
        return apiKeyModel.data
    }
}
