/*
 * Bridges objects obtained from static getInstance_ accessors into the Dagger graph, so classes
 * injected by Dagger can depend on them. Each provider passes the bound Context to the accessor of
 * the same-named class with a trailing underscore and returns the result as the plain type.
 * Because every provider is @Singleton, Dagger calls each accessor at most once per component and
 * reuses that result afterwards.
 */
package com.valberex.arch.dagger

import android.content.Context

import com.valberex.arch.repository.SharedPreferencesManager
import com.valberex.arch.repository.SharedPreferencesManager_
import com.valberex.arch.usecase.BluetoothConnectToModuleUseCase
import com.valberex.arch.usecase.BluetoothConnectToModuleUseCase_
import com.valberex.arch.usecase.BluetoothObserveModuleConnectionStateUseCase
import com.valberex.arch.usecase.BluetoothObserveModuleConnectionStateUseCase_
import com.valberex.architecture.cmbtWrapper.CMBTAccess
import com.valberex.architecture.cmbtWrapper.CMBTAccess_
import com.valberex.architecture.cmbtWrapper.CMBTWrapper
import com.valberex.architecture.cmbtWrapper.CMBTWrapper_
import com.valberex.architecture.component.network.HeaderHelper
import com.valberex.architecture.component.network.HeaderHelper_
import com.valberex.architecture.component.network.model.NetworkStateModel
import com.valberex.architecture.component.network.model.NetworkStateModel_
import com.valberex.architecture.component.network.model.UserApiContextModel
import com.valberex.architecture.component.network.model.UserApiContextModel_
import com.valberex.architecture.component.shared.model.ApiKeyModel
import com.valberex.architecture.component.shared.model.ApiKeyModel_
import com.valberex.architecture.component.user.repository.model.SessionModel
import com.valberex.architecture.component.user.repository.model.SessionModel_
import com.valberex.architecture.component.user.repository.model.UserModel
import com.valberex.architecture.component.user.repository.model.UserModel_
import com.valberex.architecture.component.user.repository.model.UserVehicleModel
import com.valberex.architecture.component.user.repository.model.UserVehicleModel_
import com.valberex.architecture.standinModels.BluetoothRadioStateModel
import com.valberex.architecture.standinModels.BluetoothRadioStateModel_
import com.valberex.architecture.standinModels.VehicleConfigModel
import com.valberex.architecture.standinModels.VehicleConfigModel_

import dagger.Module
import dagger.Provides

import javax.inject.Singleton

/**
 * Declared as an object, so the component builder never needs a module instance.
 */
@Module
internal object MigrationModule {
    /**
     * The Context here comes from ApplicationComponent.Builder.context; no other input reaches
     * these providers.
     */
    @Singleton
    @Provides
    fun userModel(context: Context): UserModel {
        // If the accessor throws, the failure surfaces at the first injection that needs
        // UserModel, not when the component is built.
        return UserModel_.getInstance_(context)
    }

    @Singleton
    @Provides
    fun sessionModel(context: Context): SessionModel {
        return SessionModel_.getInstance_(context)
    }

    @Singleton
    @Provides
    fun headerHelper(context: Context): HeaderHelper {
        return HeaderHelper_.getInstance_(context)
    }

    /**
     * CMBTWrapper and CMBTAccess come from separate accessors; Dagger creates no link between the
     * two bindings.
     */
    @Singleton
    @Provides
    fun cmbtWrapper(context: Context): CMBTWrapper {
        return CMBTWrapper_.getInstance_(context)
    }

    @Singleton
    @Provides
    fun userApiContextModel(context: Context): UserApiContextModel {
        return UserApiContextModel_.getInstance_(context)
    }

    @Singleton
    @Provides
    fun cmbtAccess(context: Context): CMBTAccess {
        return CMBTAccess_.getInstance_(context)
    }

    @Singleton
    @Provides
    fun apiKeyModel(context: Context): ApiKeyModel {
        return ApiKeyModel_.getInstance_(context)
    }

    /**
     * Dagger caches whatever the accessor returns, but code that calls the accessor directly does
     * not go through this cache.
     */
    @Singleton
    @Provides
    fun sharedPreferencesManager(context: Context): SharedPreferencesManager {
        return SharedPreferencesManager_.getInstance_(context)
    }

    /**
     * Use cases are bridged here the same way as models, so their construction is left to the
     * accessor, not to Dagger.
     */
    @Singleton
    @Provides
    fun bluetoothObserveModuleConnectionStateUseCase(context: Context): BluetoothObserveModuleConnectionStateUseCase {
        return BluetoothObserveModuleConnectionStateUseCase_.getInstance_(context)
    }

    @Singleton
    @Provides
    fun bluetoothConnectToModuleUseCase(context: Context): BluetoothConnectToModuleUseCase {
        return BluetoothConnectToModuleUseCase_.getInstance_(context)
    }

    @Singleton
    @Provides
    fun userVehicleModel(context: Context): UserVehicleModel {
        return UserVehicleModel_.getInstance_(context)
    }

    /**
     * Singleton scope means state held by NetworkStateModel is shared by every injected consumer
     * in this component.
     */
    @Singleton
    @Provides
    fun networkStateModel(context: Context): NetworkStateModel {
        return NetworkStateModel_.getInstance_(context)
    }

    @Singleton
    @Provides
    fun bluetoothRadioStateModel(context: Context): BluetoothRadioStateModel {
        return BluetoothRadioStateModel_.getInstance_(context)
    }

    /**
     * Dagger matches this binding by its return type, so the function's capitalised name has no
     * effect on injection.
     */
    @Singleton
    @Provides
    fun VehicleConfigModel(context: Context): VehicleConfigModel {
        return VehicleConfigModel_.getInstance_(context)
    }
}
