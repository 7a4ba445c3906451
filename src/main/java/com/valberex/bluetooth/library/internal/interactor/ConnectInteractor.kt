/*
 * Runs a device connection session by handing each call to injected repositories: connect, service
 * validation, authentication with a private key, version info lookup, configuration loading,
 * disconnect and bond removal. The injected fields start null and are filled by inject, so inject
 * must run before any method that dereferences them with !!. After a configuration is loaded,
 * populateWriteCache reads every readable property that has write info. Once all those reads
 * finish, it asks the property repository to set up its subscriptions. dispose marks the
 * interactor disposed and passes dispose on to each repository.
 */
package com.valberex.bluetooth.library.internal.interactor

import com.valberex.bluetooth.library.CMBTModule
import com.valberex.bluetooth.library.CMBTProperty
import com.valberex.bluetooth.library.internal.dataAccess.CMBTConfigImp
import com.valberex.bluetooth.library.internal.repository.ConnectRepository
import com.valberex.bluetooth.library.internal.repository.PropertyRepository
import com.valberex.bluetooth.library.internal.system.BitWiseUtil
import com.valberex.bluetooth.library.internal.system.CMBTLogger
import com.valberex.bluetooth.library.internal.system.ConfigRepository
import com.valberex.bluetooth.library.internal.system.Injectable
import com.valberex.bluetooth.library.internal.system.injection.AppComponent
import com.valberex.bluetooth.library.internal.types.CMBTPropertyImp
import com.valberex.bluetooth.library.internal.types.DeviceInfo
import io.reactivex.Observable
import io.reactivex.schedulers.Schedulers
import javax.inject.Inject

class ConnectInteractor : BaseInteractor(), Injectable<AppComponent> {

    /**
     * Set to true only by dispose; nothing in this class resets it.
     */
    var disposed: Boolean = false

    /**
     * The four injected fields stay null until inject(component) runs, and callers that
     * dereference them with !! throw NullPointerException before then.
     */
    @JvmField
    @Inject
    var connectRepository: ConnectRepository? = null
    @JvmField
    @Inject
    var propertyRepository: PropertyRepository? = null
    @JvmField
    @Inject
    var configRepository: ConfigRepository? = null
    @JvmField
    @Inject
    var logger: CMBTLogger? = null
    /**
     * Starts as the library default and is what authenticate sends, so any custom key must be set
     * before authenticate is called.
     */
    private var privateKey: ByteArray = BitWiseUtil.getDefaultPrivateKey()

    override fun inject(component: AppComponent) = component.inject(this)

    fun setPrivateKey(privateKey: ByteArray?) {
        // Passing null restores the default key rather than clearing it.
        this.privateKey = privateKey ?: BitWiseUtil.getDefaultPrivateKey()
    }

    fun connect(cmModule: CMBTModule): Observable<Boolean> =
            connectRepository!!.connect(cmModule)

    fun validatedRefreshServices(): Observable<Boolean> =
            connectRepository!!.validateServices()

    fun authenticate(): Observable<Boolean> =
            connectRepository!!.authenticate(privateKey)

    fun getCombinedVersionInfo(module: CMBTModule): Observable<DeviceInfo> = connectRepository!!.getCombinedVersionInfo(module)

    fun getConfig(deviceInfo: DeviceInfo, cmModule: CMBTModule): Observable<CMBTConfigImp> {
        return configRepository!!.observeConfig(deviceInfo).doOnNext {
            logger!!.logLow("getConfig returned $it")
        }
    }

    fun disconnect() =
            connectRepository!!.disconnect()

    fun getbluetoothState(): Int =
            connectRepository!!.getBluetoothState()

    /**
     * A null apiKey throws NullPointerException here instead of reaching the repository.
     */
    fun setApiKey(apiKey: String?) =
            configRepository!!.setApiKey(apiKey!!)

    /**
     * This creates a list of all characteristics and settings that have write info and are readable,
     * it then makes a call to read their current values in order to seed the write (information) cache.
     * Once all reads have finished, the property subscriptions are set up.
     */
    fun populateWriteCache(bluetoothConfig: CMBTConfigImp): Observable<Boolean> {
        logger!!.logMid("readAllCharacteristicWithWriteInfoToPopulateCache for $bluetoothConfig")
        // Holds one pending device read per qualifying property; nothing is read until the
        // returned Observable is subscribed.
        val array = ArrayList<Observable<CMBTPropertyImp>>()

        val writableProperties = ArrayList<CMBTProperty>()
        // A null characteristics or settings list is skipped, so a config with neither yields an
        // empty list.
        bluetoothConfig.characteristics?.let { writableProperties.addAll(it) }
        bluetoothConfig.settings?.let { writableProperties.addAll(it) }

        if (writableProperties.isNotEmpty())
            writableProperties.forEach {
                // Every entry is cast to CMBTPropertyImp, so any other CMBTProperty implementation
                // throws ClassCastException.
                val property = (it as CMBTPropertyImp)
                if (property.propertyGetWriteInfo() != null && property.readable()) {
                    logger!!.logLow("populateWriteCache adding ${it.getName()}")
                    array.add(propertyRepository!!.requestPropertyFromDevice(property, bluetoothConfig))
                } else {
                    logger!!.ultraLogLow("populateWriteCache skipping ${it.getName()} no read or write info")
                }
            }

        // flatMap merges all reads, each observed on the computation scheduler, and toList waits
        // for every one to complete before emitting true once. If any read errors, the error
        // propagates and subscriptions are not set up. With no qualifying properties the list is
        // empty, so true is emitted at once.
        return Observable.fromIterable(array)
                .flatMap { observable -> observable.observeOn(Schedulers.computation()) }
                .toList()
                .map { true }
                .toObservable()
                .doOnNext {
                    // Runs only after all seeding reads have completed, so subscriptions start
                    // with the write cache already filled.
                    setupSubscriptions(bluetoothConfig)
                }
    }

    override fun dispose() {
        // Safe calls let dispose run even if inject never filled the repositories.
        disposed = true
        connectRepository?.dispose()
        configRepository?.dispose()
        propertyRepository?.dispose()
    }

    private fun setupSubscriptions(cmbtConfigImp: CMBTConfigImp) {
        propertyRepository?.setupSubscriptions(cmbtConfigImp)
    }

    fun removeBond() {
        connectRepository?.removeBond()
    }
}
