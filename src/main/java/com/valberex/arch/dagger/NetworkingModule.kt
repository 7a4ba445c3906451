/*
 * Builds the HTTP stack as a chain: an OkHttpClient with header and logging interceptors, a shared
 * Gson, and a Retrofit that combines both with the @ApiBaseUrl string. The ValberexService proxy
 * is then created from that Retrofit. All bindings are singletons, so the same Gson backs both the
 * Retrofit converter and NetworkErrorEmitter.
 */
package com.valberex.arch.dagger

import com.valberex.arch.data.service.ValberexService
import com.valberex.arch.data.service.emitter.NetworkErrorEmitter
import com.valberex.arch.data.service.interceptor.HeaderInterceptor
import com.valberex.architecture.BuildConfig
import com.google.firebase.messaging.FirebaseMessaging
import com.google.gson.Gson
import com.google.gson.GsonBuilder

import dagger.Module
import dagger.Provides

import javax.inject.Singleton

import okhttp3.OkHttpClient
import okhttp3.logging.HttpLoggingInterceptor

import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

@Module
object NetworkingModule {
    @Provides
    @Singleton
    fun okHttpClient(headerInterceptor: HeaderInterceptor): OkHttpClient {
        val okHttpClientBuilder = OkHttpClient.Builder()
        // Added before logging, so the logged request already carries the headers this interceptor
        // adds.
        okHttpClientBuilder.addInterceptor(headerInterceptor)
        // BODY logs full request and response bodies in debug builds, while NONE leaves release
        // traffic unlogged.
        val loggingLevel = if (BuildConfig.DEBUG) HttpLoggingInterceptor.Level.BODY else HttpLoggingInterceptor.Level.NONE
        okHttpClientBuilder.addInterceptor(HttpLoggingInterceptor().setLevel(loggingLevel))
        return okHttpClientBuilder.build()
    }

    @Provides
    @Singleton
    fun gson(): Gson {
        // Lets NaN and Infinity be written to JSON, where by default Gson would throw on them.
        return GsonBuilder().serializeSpecialFloatingPointValues().create()
    }

    @Provides
    @Singleton
    fun retrofit(
        okHttpClient: OkHttpClient,
        @ApiBaseUrl baseUrl: String,
        gson: Gson,
    ): Retrofit {
        return Retrofit.Builder()
            .client(okHttpClient)
            .addConverterFactory(GsonConverterFactory.create(gson))
            .baseUrl(baseUrl)
            .build()
    }

    @Provides
    @Singleton
    fun networkErrorEmitter(gson: Gson): NetworkErrorEmitter {
        return NetworkErrorEmitter(gson)
    }

    @Provides
    @Singleton
    fun valberexService(retrofit: Retrofit): ValberexService {
        // Created once; every call on it goes through the singleton Retrofit and OkHttpClient.
        return retrofit.create(ValberexService::class.java)
    }

    @Provides
    @Singleton
    fun firebaseMessaging(): FirebaseMessaging {
        return FirebaseMessaging.getInstance()
    }
}
