/*
 * Keeps one replaying config stream per device serial and fills it from either a local store or a
 * server download. observeConfig looks up or creates the stream for a serial, then runs
 * getBestConfigAvailable on the io scheduler. That method picks a download when needsRefresh and
 * network access allow it, and otherwise reads the store, downloading only if the read fails.
 * Downloads wait until the state manager reports device info, and each one is written to the store
 * before it is emitted. The stored-item getters, invalidation and API key calls pass straight
 * through to the injected accessors.
 */
package com.valberex.bluetooth.library.internal.repository

import com.valberex.bluetooth.library.CMBTError
import com.valberex.bluetooth.library.internal.dataAccess.CMBTConfigImp
import com.valberex.bluetooth.library.internal.dataAccess.ConfigApiAccessImp
import com.valberex.bluetooth.library.internal.dataAccess.DataStoreAccessImp
import com.valberex.bluetooth.library.internal.presentation.StateManager
import com.valberex.bluetooth.library.internal.system.CMBTLogger
import com.valberex.bluetooth.library.internal.system.CMInternalConstants
import com.valberex.bluetooth.library.internal.system.ConfigRepository
import com.valberex.bluetooth.library.internal.system.Injectable
import com.valberex.bluetooth.library.internal.system.Util
import com.valberex.bluetooth.library.internal.system.injection.AppComponent
import com.valberex.bluetooth.library.internal.types.CMBTCharacteristicImp
import com.valberex.bluetooth.library.internal.types.CMBTDiagnosticsImp
import com.valberex.bluetooth.library.internal.types.CMBTMetadataImp
import com.valberex.bluetooth.library.internal.types.CMBTSettingImp
import com.valberex.bluetooth.library.internal.types.DeviceInfo

import io.reactivex.Maybe
import io.reactivex.Observable
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.functions.Function
import io.reactivex.schedulers.Schedulers
import io.reactivex.subjects.BehaviorSubject

import javax.inject.Inject

/**
 * The injected fields are dereferenced with !!, so inject must have run before the other methods
 * are called.
 */
class ConfigRepositoryImp : Injectable<AppComponent>, ConfigRepository {
    @Inject @JvmField var configApiAccessImp: ConfigApiAccessImp? = null
    @Inject @JvmField var dataStoreAccessImp: DataStoreAccessImp? = null
    @Inject @JvmField var logger: CMBTLogger? = null
    @Inject @JvmField var stateManager: StateManager? = null

    private val disposables = CompositeDisposable()
    private val configForDevice = HashMap<String, BehaviorSubject<CMBTConfigImp>>()

    override fun inject(component: AppComponent) {
        component.inject(this)
    }

    override fun observeConfig(deviceInfo: DeviceInfo): Observable<CMBTConfigImp> {

        val serial = deviceInfo.getSerial()

        logger!!.logLow("observeConfig serial $serial")

        // A subject that has errored or completed can't deliver again, so takeUnless skips it and
        // a fresh subject replaces the map entry.
        val existingSubject = configForDevice[serial]?.takeUnless { it.hasThrowable() || it.hasComplete() }
        // An existing live subject is reused, but every call still starts a new fetch below that pushes
        // into it.
        val subject = existingSubject ?: BehaviorSubject.create<CMBTConfigImp>().also {
            configForDevice[serial] = it
        }

        // Each fetch runs on the io scheduler and pushes its values into the subject; the
        // subscription is kept in disposables so dispose can cancel it.
        val subscription = Observable.just(Pair(deviceInfo, serial))
            .observeOn(Schedulers.io())
            .subscribeOn(Schedulers.io())
            .flatMap { getBestConfigAvailable(it.first, it.second) }
            .subscribe(subject::onNext) {
                (it as? CMBTError)?.let(stateManager!!::onConnectError)
                // A CMBTError is first reported to the state manager as a connect error. Any error
                // then terminates the subject, so its subscribers see the error and the next call
                // for this serial builds a new subject.
                subject.onError(it)
            }

        disposables.add(subscription)

        // The BehaviorSubject replays its latest config to late subscribers, and
        // distinctUntilChanged drops a result equal to the one before it, for example when a
        // repeat call reads the same cached config.
        return subject.distinctUntilChanged()
    }

    /**
     * Waits for the first true from observedHasDeviceInfo, then calls observeConfig for every
     * device info emitted after that, and each call starts its own fetch.
     */
    override fun observeWhenReady(): Observable<CMBTConfigImp> =
        stateManager!!.observedHasDeviceInfo().filter { it }.take(1).flatMap { stateManager!!.observeDeviceInfo() }.flatMap { observeConfig(it) }


    override fun getStoredCharacteristic(uniqueName: String, moduleSerial: String): Maybe<CMBTCharacteristicImp> =
        dataStoreAccessImp!!.getCharacteristic(uniqueName, moduleSerial)

    override fun getStoredSetting(uniqueName: String, moduleSerial: String): Maybe<CMBTSettingImp> =
        dataStoreAccessImp!!.getSetting(uniqueName, moduleSerial)

    override fun getStoredMetadata(uniqueName: String, moduleSerial: String): Maybe<CMBTMetadataImp> =
        dataStoreAccessImp!!.getMetadata(uniqueName, moduleSerial)

    override fun getStoredDiagnostics(uniqueName: String, moduleSerial: String): Maybe<CMBTDiagnosticsImp> =
        dataStoreAccessImp!!.getDiagnostics(uniqueName, moduleSerial)

    override fun invalidateConfig(serial: String) {
        logger!!.logLow("Invalidating Config")
        dataStoreAccessImp!!.invalidateConfig(serial)
    }

    override fun setApiKey(apiKey: String) {
        configApiAccessImp!!.setApiKey(apiKey)
    }

    override fun disconnect() {
        // Only forgets the subjects; fetches already started keep their subscriptions until
        // dispose.
        configForDevice.clear()
    }

    private fun getBestConfigAvailable(deviceInfo: DeviceInfo, serial: String): Observable<CMBTConfigImp> {

        logger!!.logLow("getBestConfigAvailable 100")
        Util.checkRunningOnMainThread()

        logger!!.logLow("getBestConfigAvailable 200")

        // With fmType null the store is read directly, because needsRefresh takes a type to
        // compare against.
        if (deviceInfo.fmType != null) {
            if (needsRefresh(deviceInfo.fmType!!, serial) && Util.haveInternet()) {
                logger!!.logMid("getBestConfigAvailable 300 Getting config from server")
                return downloadConfig(deviceInfo) // Will go to the server for new config if we have internet and there is a connection to get version info
            }
        }

        logger!!.logLow("getBestConfigAvailable 400 Getting config from Store")
        // falls back to downloading the config when the cached one can't be read
        return dataStoreAccessImp!!.getCachedConfig(serial, deviceInfo)
            .toObservable()
            .onErrorResumeNext(Function { _: Throwable -> downloadConfig(deviceInfo) })
    }


    /**
     * Waits for the first true from observedHasDeviceInfo before calling the API, then stores each
     * downloaded config before passing it on, so a later read of the store can return it.
     */
    private fun downloadConfig(deviceInfo: DeviceInfo) : Observable<CMBTConfigImp> {
        return stateManager!!.observedHasDeviceInfo()
                .filter { it }
                .take(1)
                .observeOn(Schedulers.io())
                .flatMap { configApiAccessImp!!.downloadConfig(deviceInfo) }
                .doOnNext { dataStoreAccessImp!!.storeCachedConfig(it!!, deviceInfo) }

    }

    /**
     * True when the cached fmType differs or more than MAX_CONFIG_REFRESH seconds have passed
     * since the last update.
     */
    private fun needsRefresh(fmType: Int, serial: String): Boolean {

        // check if we have the config locally with a matching config version
        val cfmMismatch: Boolean = (dataStoreAccessImp!!.configLastFmType(serial) != fmType.toLong())
        // check if we have an expired config
        val isStale: Boolean = (Util.getNow() - dataStoreAccessImp!!.configLastUpdated(serial)) > CMInternalConstants.MAX_CONFIG_REFRESH * 1000
        // if either is true, we should get new config
        logger!!.logLow(
            "needsRefresh :" + (cfmMismatch || isStale) +
                    "\ncfmMismatch (" + dataStoreAccessImp!!.configLastFmType(serial) + " " + fmType + ") : " + cfmMismatch +
                    "\nstale (" + Util.getNow() + "," + dataStoreAccessImp!!.configLastUpdated(serial) + ",${CMInternalConstants.MAX_CONFIG_REFRESH * 1000}) : " + isStale
        )
        // The limit is multiplied by 1000 before it is compared with Util.getNow minus
        // configLastUpdated, so both are handled as milliseconds. For example, stored type 3
        // against current type 3, updated 10 seconds ago under a 60 second limit, gives 10000 >
        // 60000, which is false, so no refresh happens.
        return cfmMismatch || isStale
    }

    /**
     * Cancels the fetch subscriptions and disposes both accessors; the subject map is left as it
     * is.
     */
    override fun dispose() {
        configApiAccessImp?.dispose()
        dataStoreAccessImp?.dispose()
        disposables.dispose()
    }
}
