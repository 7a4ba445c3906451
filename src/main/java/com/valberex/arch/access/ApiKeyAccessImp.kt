/*
 * Wraps the stored API key from ApiKeyModel in an Observable for callers that work with streams.
 */
package com.valberex.arch.access

import android.content.Context

import com.valberex.architecture.component.shared.model.ApiKeyModel
import com.valberex.architecture.component.shared.model.ApiKeyModel_

import io.reactivex.Observable

class ApiKeyAccessImp(context: Context) : ApiKeyAccess {

    private var apiKeyModel: ApiKeyModel = ApiKeyModel_.getInstance_(context)

    /**
     * The key is read once, when this method is called, so the Observable emits that value and
     * completes.
     */
    fun getApiKey(): Observable<String> {
        return Observable.just(apiKeyModel.data)
    }
}
