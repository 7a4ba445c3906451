/*
 * Provides the app-wide ViewModel factory and the API base URL string read from resources.
 */
package com.valberex.arch.dagger

import android.content.Context

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider

import com.valberex.blix.R

import dagger.Module
import dagger.Provides

import javax.inject.Provider
import javax.inject.Singleton

@Module
public object ApplicationModule {
    /**
     * The map is the multibinding filled by ViewModelModule; the factory built from it is cached
     * as a singleton.
     */
    @Provides
    @Singleton
    fun viewModelProvider(providers: Map<Class<out ViewModel>, @JvmSuppressWildcards Provider<ViewModel>>): ViewModelProvider.Factory =
        ViewModelFactory(providers)

    /**
     * Unscoped, so the resource is read on each injection; the appended slash satisfies Retrofit's
     * rule that a base URL end in '/'.
     */
    @ApiBaseUrl
    @Provides
    fun apiBaseUrl(context: Context): String = "${context.getString(R.string.base_url)}/"
}
