/*
 * Supplies the default SharedPreferences for the given Context as one instance per Dagger
 * component, because the provider is scoped @Singleton.
 */
package com.valberex.arch.dagger

import android.content.Context
import android.content.SharedPreferences
import android.preference.PreferenceManager

import dagger.Module
import dagger.Provides

import javax.inject.Singleton

@Module
object PersistenceModule {
    /**
     * The default preferences, where UserPersistentStorage keeps the login data.
     */
    @Provides
    @Singleton
    fun sharedPreferences(context: Context): SharedPreferences =
        PreferenceManager.getDefaultSharedPreferences(context)
}
