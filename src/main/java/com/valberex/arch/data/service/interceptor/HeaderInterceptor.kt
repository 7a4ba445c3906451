package com.valberex.arch.data.service.interceptor

import com.valberex.architecture.component.network.HeaderHelper

import javax.inject.Inject

import okhttp3.Interceptor
import okhttp3.Response

/**
 * Puts the HeaderHelper headers (API key, language, session) on every request. A header whose
 * value is not known yet is left out.
 */
class HeaderInterceptor @Inject constructor(
    private val headerHelper: HeaderHelper,
) : Interceptor {
    override fun intercept(chain: Interceptor.Chain): Response {
        val builder = chain.request().newBuilder()
        for ((name, value) in headerHelper.headers) {
            if (value != null) builder.header(name, value)
        }
        return chain.proceed(builder.build())
    }
}
