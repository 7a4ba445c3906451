package com.valberex.arch.access

import com.android.volley.ClientError
import com.android.volley.NoConnectionError
import com.valberex.architecture.Utils
import com.valberex.architecture.component.network.network.GetRequest
import com.valberex.architecture.component.network.network.PostRequest
import com.valberex.architecture.component.network.network.VolleyHandler
import com.google.gson.reflect.TypeToken
import io.reactivex.Observable

// Set from R.string.insurance_url when InsuranceAccessImp is made.
internal var BASE_ANALYTICS_URL = ""

/**
 * Each subscription adds a new GET request to the Volley queue. Nothing is shared between
 * subscribers.
 */
internal fun <T : Any> getFromServer(volleyHandler: VolleyHandler, headers: Map<String, String>, url: String): Observable<T> = Observable.create {
    volleyHandler.requestQueue.add(GetRequest<T>(url, type<T>(), headers, { obj -> it.onNext(obj!!) }, { error, requestError ->
        Utils.loge("data error : $error : $requestError")
        it.onError(Throwable(error))
    }))
}

internal fun <T : Any> postToServer(volleyHandler: VolleyHandler, headers: Map<String, String>, url: String, document: Any?, responseType: Class<T>): Observable<T> = Observable.create {
    volleyHandler.requestQueue.add(PostRequest<T>(url, document, responseType, headers, { obj ->
        Utils.logd("Response : $obj")
        it.onNext(obj)
    }, { error, requestError ->
        Utils.loge(" Error : $error RequestError : $requestError")
        error?.printStackTrace()

        // Connection failures pass through unchanged. A ClientError with status 400 or 500 and an
        // error code becomes InsuranceCreationThrowable, so callers can read errorCode. Any other
        // error is wrapped in a plain Throwable with the server message when one exists.
        if (error is NoConnectionError) {
            it.onError(error)
        } else {
            val errorCode = requestError?.errorCode

            if (error is ClientError && requestError != null && (requestError.statusCode == 400 || requestError.statusCode == 500) && errorCode != null) {
                it.onError(toInsuranceCreationThrowable(errorCode, requestError.message!!))
            } else {
                it.onError(Throwable(requestError?.message ?: "Error getting from server : $error : $requestError"))
            }
        }
    }))
}

fun toInsuranceCreationThrowable(errorCode: Int, message: String): Throwable = InsuranceCreationThrowable(message, errorCode)

private fun <T> type(): TypeToken<T> = object : TypeToken<T>() {}


/**
 * The base ends in a slash, so getPricingUrl(7, "k") gives
 * ".../user/7/insurance/pricing?apiKey=k".
 */
internal fun getPricingUrl(userId: Long, apiKey: String) = getBaseInsuranceUrl(userId) + "pricing" + getApiKeyArg(apiKey)

private fun getApiKeyArg(apiKey: String) = "?apiKey=$apiKey"

internal fun postInsuranceUrl(userId: Long, data: String) = BASE_ANALYTICS_URL + "/user/$userId" + "/insurance" + getApiKeyArg(data)

internal fun getPostDocumentsUrl(userId: Long, data: String) = BASE_ANALYTICS_URL + "/user/$userId" + "/document" + getApiKeyArg(data)

private fun getBaseInsuranceUrl(userId: Long) = BASE_ANALYTICS_URL + "/user/$userId/insurance/"

internal fun getInsuranceUrl(userId: Long, data: String) = BASE_ANALYTICS_URL + "/user/$userId" + "/insurance" + getApiKeyArg(data)

internal fun getVehicleModelUrl(userId: Long, data: String) = BASE_ANALYTICS_URL + "/user/$userId" + "/insurance/manufacturer" + getApiKeyArg(data)

private fun getToolTipUrl(userId: Long, data: String) = BASE_ANALYTICS_URL + "/user/$userId" + "/insurance/tooltip" + getApiKeyArg(data)

/**
 * For example, (7, "p1", "d2", "k") gives ".../user/7/insurance/p1/file/d2?apiKey=k".
 */
internal fun getAttachDocumentUrl(userId: Long, policyId: String, docId: String, apiKey: String) = BASE_ANALYTICS_URL + "/user/" + userId + "/insurance/" + policyId + "/file/" + docId + getApiKeyArg(apiKey)

/**
 * Builds the same path as attach, with the numeric docId written as text.
 */
internal fun getDeleteDocumentUrl(userId: Long, policyId: String, docId: Long, apiKey: String) = getAttachDocumentUrl(userId, policyId, docId.toString(), apiKey)
