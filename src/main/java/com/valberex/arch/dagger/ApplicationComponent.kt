/*
 * Singleton Dagger component assembled from five modules; it exposes the ViewModel factory and the
 * debug-logs use case to callers outside the graph. Its builder must be given a Context before
 * build(), because Context is the root input most providers in the modules depend on.
 */
package com.valberex.arch.dagger

import android.content.Context

import com.valberex.arch.usecase.DebugLogsUseCase

import dagger.BindsInstance
import dagger.Component

import javax.inject.Singleton

@Singleton
@Component(
    modules = [
        ApplicationModule::class,
        MigrationModule::class,
        ViewModelModule::class,
        NetworkingModule::class,
        PersistenceModule::class,
    ],
)
interface ApplicationComponent {
    fun viewModelFactory(): ViewModelFactory

    fun debugLogsUseCase(): DebugLogsUseCase

    @Component.Builder
    interface Builder {
        fun build(): ApplicationComponent

        /**
         * Binds the given Context into the graph, where each MigrationModule provider and
         * apiBaseUrl receive it.
         */
        @BindsInstance
        fun context(context: Context): Builder
    }
}
