/*
 * Exposes a device's properties (characteristics, metadata, settings, diagnostics) as RxJava
 * streams gated on the state manager's initialised flag. The "available" lists come from the
 * config observed for the current device info, while each request merges the last stored value
 * from the config repository with live reads and notifications from the device. Live values are
 * written back through the property repository so later requests can find a stored value. All
 * collaborators are injected through inject(component), and every method except dispose
 * dereferences them with !!, so inject must run first.
 */
package com.valberex.bluetooth.library.internal.interactor

import com.valberex.bluetooth.library.CMBTCharacteristic
import com.valberex.bluetooth.library.CMBTDiagnostic
import com.valberex.bluetooth.library.CMBTMetadata
import com.valberex.bluetooth.library.CMBTService
import com.valberex.bluetooth.library.CMBTSetting
import com.valberex.bluetooth.library.internal.dataAccess.CMBTConfigImp
import com.valberex.bluetooth.library.internal.presentation.StateManager
import com.valberex.bluetooth.library.internal.repository.ConnectRepository
import com.valberex.bluetooth.library.internal.repository.PropertyRepository
import com.valberex.bluetooth.library.internal.system.CMBTLogger
import com.valberex.bluetooth.library.internal.system.ConfigRepository
import com.valberex.bluetooth.library.internal.system.Injectable
import com.valberex.bluetooth.library.internal.system.Util
import com.valberex.bluetooth.library.internal.system.injection.AppComponent
import com.valberex.bluetooth.library.internal.types.CMBTCharacteristicImp
import com.valberex.bluetooth.library.internal.types.CMBTDiagnosticsImp
import com.valberex.bluetooth.library.internal.types.CMBTMetadataImp
import com.valberex.bluetooth.library.internal.types.CMBTPropertyImp
import com.valberex.bluetooth.library.internal.types.CMBTSettingImp
import com.valberex.bluetooth.library.internal.types.DeviceInfo
import io.reactivex.Maybe
import io.reactivex.Observable
import io.reactivex.schedulers.Schedulers
import io.reactivex.subjects.PublishSubject
import javax.inject.Inject

class PropertyInteractor
    : BaseInteractor(), Injectable<AppComponent> {

    // Stays null until inject(component) runs; the !! uses below throw NullPointerException if a
    // method is called earlier.
    @Inject @JvmField var configRepository: ConfigRepository? = null
    @Inject @JvmField var propertyRepository: PropertyRepository? = null
    @Inject @JvmField var connectRepository: ConnectRepository? = null
    @Inject @JvmField var stateManager: StateManager? = null
    @Inject @JvmField var logger: CMBTLogger? = null

    override fun inject(component: AppComponent) {
        component.inject(this)
    }

    // filter { it } drops false, so nothing is emitted until the module reports initialised. Each
    // later true starts another config subscription, and flatMap keeps the earlier ones alive, so
    // a repeated true can produce duplicate lists.
    @Suppress("UNCHECKED_CAST")
    fun getCharacteristicsAvailable(): Observable<List<CMBTCharacteristicImp>> =
            stateManager!!.observedInitialised()
                    .filter { it }
                    .doOnNext { logger!!.logLow("getCharacteristicsAvailable 100") }
                    .flatMap {
                        // deviceInfo is read here, at the moment initialised emits true, not when
                        // the Observable is built. A null device info at that point throws inside
                        // the stream.
                        configRepository!!
                                .observeConfig(deviceInfo)

                    }
                    .doOnNext { logger!!.logLow("getCharacteristicsAvailable 200") }
                    .subscribeOn(Schedulers.io())
                    .map(CMBTConfigImp::characteristics)

    // Same chain as getCharacteristicsAvailable but without logging or subscribeOn, so
    // subscription happens on the caller's thread.
    @Suppress("UNCHECKED_CAST")
    fun getMetaDataAvailable(): Observable<List<CMBTMetadataImp>> =
            stateManager!!.observedInitialised()
                    .filter { it }
                    .flatMap { configRepository!!.observeConfig(deviceInfo) }
                    .map(CMBTConfigImp::metadata)

    @Suppress("UNCHECKED_CAST")
    fun getSettingsAvailable(): Observable<List<CMBTSettingImp>> =
            stateManager!!.observedInitialised()
                    .filter { it }
                    .flatMap { configRepository!!.observeConfig(deviceInfo) }
                    .map(CMBTConfigImp::settings)

    @Suppress("UNCHECKED_CAST")
    fun getDiagnosticsAvailable(): Observable<List<CMBTDiagnosticsImp>> =
            stateManager!!.observedInitialised()
                    .filter { it }
                    .flatMap { configRepository!!.observeConfig(deviceInfo) }
                    .map(CMBTConfigImp::diagnostics)

    // The cast throws ClassCastException for any implementation other than CMBTPropertyImp.
    // getPropertyWhenConnected runs its readability check now, so an unreadable property throws
    // before any Observable is returned.
    fun requestCharacteristic(property: CMBTCharacteristic): Observable<CMBTPropertyImp> {
        val cmbtProperty  = (property as CMBTPropertyImp)

        // The stored value (a Maybe, so zero or one item) and the live values are merged with no
        // ordering, so the stored value can arrive after a fresh device value. Only live values
        // are stored, via storeCharacteristic.
        return Observable.merge(
                getPropertyWhenConnected(cmbtProperty, stateManager!!.observedInitialised())
                        .doOnNext { it -> propertyRepository!!.storeCharacteristic(it as CMBTCharacteristicImp) },
                getStoredProperty(property).toObservable())
                .subscribeOn(Schedulers.io())
    }

    // The static type CMBTMetadata selects the matching getStoredProperty overload, which looks up
    // by name and module serial.
    fun requestMetadata(property: CMBTMetadata): Observable<CMBTPropertyImp> {
        val cmbtProperty  = (property as CMBTPropertyImp)

        return Observable.merge(
            getPropertyWhenConnected(cmbtProperty, stateManager!!.observedInitialised())
                .doOnNext { it -> propertyRepository!!.storeMetadata(it as CMBTMetadataImp) }, getStoredProperty(property).toObservable())
            .subscribeOn(Schedulers.io())
    }

    fun requestSetting(property: CMBTSetting): Observable<CMBTPropertyImp> {
        val cmbtProperty  = (property as CMBTPropertyImp)

        return Observable.merge(
            getPropertyWhenConnected(cmbtProperty, stateManager!!.observedInitialised())
                .doOnNext { it -> propertyRepository!!.storeSetting(it as CMBTSettingImp) }, getStoredProperty(property).toObservable())
            .subscribeOn(Schedulers.io())
    }

    fun requestDiagnostic(property: CMBTDiagnostic): Observable<CMBTPropertyImp> {
        val cmbtProperty  = (property as CMBTPropertyImp)

        return Observable.merge(
            getPropertyWhenConnected(cmbtProperty, stateManager!!.observedInitialised())
                .doOnNext { it -> propertyRepository!!.storeDiagnostic(it as CMBTDiagnosticsImp) }, getStoredProperty(property).toObservable())
            .subscribeOn(Schedulers.io())
    }

    @Suppress("UNCHECKED_CAST")
    fun updateProperty(propertyImp: CMBTPropertyImp?, value: Long): Observable<ByteArray> {
        // Initialisation is checked once, at call time; if it drops later the repository stream is
        // not cancelled. When not initialised, an error Observable is returned rather than an
        // exception thrown.
        return if(!stateManager!!.isInitialised()){
            Observable.error(CMBTService.CMBTErrorModuleNotConnected("updateProperty"))
        }else
            propertyRepository!!.updateProperty(propertyImp!!, value)
    }

    // A null property name throws NullPointerException before reaching the repository.
    fun stopListening(property: String?) {
        propertyRepository!!.stopListening(property!!)
    }

    fun setCachingEnabled(enabled: Boolean) {
        propertyRepository!!.setCachingEnabled(enabled)
    }

    // The result is a PublishSubject, so a subscriber only receives bytes emitted after it
    // subscribes.
    fun postRawToRegister(characteristicUUID: String?, bytes: ByteArray?):
            PublishSubject<ByteArray> = propertyRepository!!.writeRaw(characteristicUUID!!, bytes!!)

    fun rawRegisterNotifications(regId: String?): Observable<ByteArray> =
            propertyRepository!!.requestPropertyNotificationFromDevicesAndObserveRaw(regId!!)

    fun readRawBytes(readRegister: ByteArray?): Observable<ByteArray> =
        propertyRepository!!.readRawBytes(readRegister!!)

    /* Private methods */
    /* Only allow the property to be sent out to consumers once the device is connected */
    private fun getPropertyWhenConnected(propertyImp: CMBTPropertyImp, connected: Observable<Boolean>):
            Observable<CMBTPropertyImp> {
        // Throws synchronously, so the caller sees the exception directly rather than as a stream
        // error.
        if (!Util.readable(propertyImp.propertyGetAccessType()))
            throw RuntimeException("Trying to read unreadable property : $propertyImp")

        // switchMap cancels the running device request whenever connected emits again. Example:
        // true, false, true starts two reads; the first is unsubscribed at false, and false itself
        // emits nothing.
        return connected.switchMap { currentlyConnected ->
            if (currentlyConnected) {
                // The device stream continues past the initial read with notifications, so it
                // emits until it is switched away or disposed.
                requestPropertyFromDevice(propertyImp)
                        .doOnNext { logger!!.ultraLogLow("requestPropertyFromDevice emiting : ${it.toStringShort()}") }
                        .observeOn(Schedulers.io())
                        .subscribeOn(Schedulers.io())
            } else {
                logger!!.logLow("getPropertyWhenConnected Observable.empty()")
                Observable.empty()
            }
        }
    }

    // Re-read from the state manager on every access; if no device info is set, !! throws
    // NullPointerException.
    private val deviceInfo: DeviceInfo
        get() = stateManager!!.getDeviceInfo()!!

    // Emits once per device-info emission, converting the field with toString(); the three getters
    // below follow the same pattern for other fields.
    fun getfirmwareType(): Observable<String> =
        stateManager!!
            .observeDeviceInfo()
            .map{ deviceInfo -> deviceInfo.fmType.toString() }

    fun getVehicleType(): Observable<String> =
        stateManager!!
            .observeDeviceInfo()
            .map{ deviceInfo -> deviceInfo.vehicleType.toString() }

    fun getbleVersion(): Observable<String> =
        stateManager!!
            .observeDeviceInfo()
            .map{ deviceInfo -> deviceInfo.btleVersion.toString() }

    fun getstmVersion(): Observable<String> =
        stateManager!!
            .observeDeviceInfo()
            .map{ deviceInfo -> deviceInfo.stmVersion.toString() }

    /* Get the last stored value of the property */
    private fun getStoredProperty(property: CMBTCharacteristic):
            Maybe<CMBTCharacteristicImp> =
        configRepository!!
            .getStoredCharacteristic(property.getName(), (property as CMBTPropertyImp).moduleSerial)

    // Returns an empty Maybe when nothing matches name and module serial, so the merge in the
    // request method then carries only live values.
    private fun getStoredProperty(property: CMBTSetting):
        Maybe<CMBTSettingImp> =
        configRepository!!
            .getStoredSetting(property.getName(), (property as CMBTPropertyImp).moduleSerial)

    private fun getStoredProperty(property: CMBTMetadata):
        Maybe<CMBTMetadataImp> =
        configRepository!!
            .getStoredMetadata(property.getName(), (property as CMBTPropertyImp).moduleSerial)

    // Unlike the other overloads, this one casts to CMBTDiagnosticsImp, so a diagnostic of another
    // CMBTPropertyImp type throws ClassCastException here.
    private fun getStoredProperty(property: CMBTDiagnostic):
        Maybe<CMBTDiagnosticsImp> =
        configRepository!!
            .getStoredDiagnostics(property.getName(), (property as CMBTDiagnosticsImp).moduleSerial)

    /* Read the property from the device and keep observing its notifications */
    @Suppress("UNCHECKED_CAST")
    private fun requestPropertyFromDevice(propertyImp: CMBTPropertyImp): Observable<CMBTPropertyImp> {
        // Each config emission starts a one-off read alongside a notification stream for the
        // property; flatMap keeps those started by earlier configs running too.
        return configRepository!!
                .observeConfig(deviceInfo)
                .flatMap {  cmbtConfig -> Observable.merge(propertyRepository!!
                        .requestPropertyFromDevice(propertyImp, cmbtConfig),
                        propertyRepository!!.requestPropertyNotificationFromDevicesAndObserve(propertyImp)) }
    }

    // Uses ?. so a dispose before inject does nothing for unset repositories instead of throwing;
    // propertyRepository, stateManager and logger are not cleared.
    override fun dispose() {
        configRepository?.dispose()
        propertyRepository?.dispose()
        connectRepository?.dispose()
    }

    // Delegates to the property repository only; the state manager is not told, so
    // initialised-gated streams depend on it being updated elsewhere.
    fun disconnect() {
        propertyRepository!!.disconnect()
    }
}
