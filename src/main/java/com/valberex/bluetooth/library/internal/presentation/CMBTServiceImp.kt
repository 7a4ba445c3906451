/*
 * Implements CMBTService for a single module. It delegates to injected interactors, a StateManager
 * and a ConnectHelper, and turns their RxJava streams into listener callbacks. inject must run
 * before anything else: it fills the nullable fields, sets the StateManager up for the module and
 * builds the ConnectHelper from the same objects. One-shot requests run on the IO scheduler,
 * report on the main thread and are held in one CompositeDisposable. Value requests for a property
 * share one subscription per property id, through the PropertyListenerList maps kept in the
 * StateManager. dispose cancels register notifications, disconnects, waits briefly for the
 * disconnected state and then tears every collaborator down.
 */
package com.valberex.bluetooth.library.internal.presentation

import android.bluetooth.BluetoothAdapter
import io.reactivex.ObservableTransformer
import io.reactivex.schedulers.Schedulers
import android.app.Activity
import android.content.Context
import android.util.Log
import android.util.Pair
import com.valberex.bluetooth.library.CMBTCharacteristic
import com.valberex.bluetooth.library.CMBTDiagnostic
import com.valberex.bluetooth.library.CMBTError
import com.valberex.bluetooth.library.CMBTFirmwareAvailableStatus
import com.valberex.bluetooth.library.CMBTListener
import com.valberex.bluetooth.library.CMBTListenerWithError
import com.valberex.bluetooth.library.CMBTMetadata
import com.valberex.bluetooth.library.CMBTModule
import com.valberex.bluetooth.library.CMBTProperty
import com.valberex.bluetooth.library.CMBTService
import com.valberex.bluetooth.library.CMBTService.*
import com.valberex.bluetooth.library.CMBTSetting
import com.valberex.bluetooth.library.internal.dataAccess.BTScannerAccess
import com.valberex.bluetooth.library.internal.interactor.ConnectInteractor
import com.valberex.bluetooth.library.internal.interactor.DataToCloudInteractor
import com.valberex.bluetooth.library.internal.interactor.PropertyInteractor
import com.valberex.bluetooth.library.internal.interactor.UpdateInteractor
import com.valberex.bluetooth.library.internal.repository.ConnectRepository
import com.valberex.bluetooth.library.internal.system.BitWiseUtil
import com.valberex.bluetooth.library.internal.system.CMBTLogger
import com.valberex.bluetooth.library.internal.system.ConfigRepository
import com.valberex.bluetooth.library.internal.system.Injectable
import com.valberex.bluetooth.library.internal.system.Util
import com.valberex.bluetooth.library.internal.system.injection.AppComponent
import com.valberex.bluetooth.library.internal.types.CMBTPropertyImp
import com.valberex.bluetooth.library.internal.types.CMBTSettingImp
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable
import io.reactivex.disposables.Disposables
import io.reactivex.functions.Consumer
import java.util.concurrent.TimeUnit
import javax.inject.Inject

/**
 * Returns false when the device has no default adapter (getDefaultAdapter returns null), and
 * otherwise the adapter's enabled flag. The scanner and most service calls check it before
 * touching the module.
 */
fun bluetoothEnabled(): Boolean {
    val adapter = BluetoothAdapter.getDefaultAdapter()
    return adapter != null && adapter.isEnabled()
}

/**
 * subscribes and observes on the IO scheduler
 */
fun <T> sanitiseThreads() = ObservableTransformer<T, T> { upstream -> upstream.subscribeOn(Schedulers.io()).observeOn(Schedulers.io()) }

/**
 * The suppressed warnings cover the casts of public listener and property types to CMBTPropertyImp
 * and to the shared listener maps. A property that is not a CMBTPropertyImp fails with
 * ClassCastException at these casts.
 */
@Suppress("UNCHECKED_CAST")
class CMBTServiceImp(val module: CMBTModule) : CMBTService, Injectable<AppComponent> {

    override fun getFrameworkVersion(): String {
        return "1.8.15"
    }

    /**
     * These are filled by component.inject in inject() and stay null until then, so because of the
     * !! uses throughout, any call before injection throws NullPointerException.
     */
    @Inject @JvmField var connectInteractor : ConnectInteractor? = null
    @Inject @JvmField var updateInteractor : UpdateInteractor? = null
    @Inject @JvmField var propertyInteractor : PropertyInteractor? = null
    @Inject @JvmField var dataToCloudInteractor : DataToCloudInteractor? = null
    @Inject @JvmField var configRepository : ConfigRepository? = null
    @Inject @JvmField var logger : CMBTLogger? = null
    @Inject @JvmField var stateManager: StateManager? = null
    @Inject @JvmField var moduleCache: ModuleCache? = null
    @Inject @JvmField var connectRepository: ConnectRepository? = null
    @Inject @JvmField var btScanner: BTScannerAccess? = null
    @Inject @JvmField var context: Context? = null

    /**
     * Built in inject from the same injected objects, so it shares the StateManager and
     * interactors with this service.
     */
    private var connectHelper: ConnectHelper? = null

    override fun inject(component: AppComponent) {
        component.inject(this)

        // Binds the StateManager to this service's module. This has to come after injection, since
        // stateManager is null before it, and it happens before ConnectHelper receives the same
        // StateManager.
        stateManager!!.setUp(module)

        connectHelper = ConnectHelper(logger!!,
                connectInteractor!!,
                stateManager!!,
                updateInteractor!!,
                btScanner!!,
                dataToCloudInteractor!!,
                configRepository!!,
                moduleCache!!)
        Log.d("CMBT","service injected 2 "+this)
    }

    override fun setLoggingEnabled(highLevel: Boolean, midLevel: Boolean, lowLevel: Boolean) {
        logger!!.setLogging(highLevel, midLevel, lowLevel)
    }

    /**
     * A null key is passed to setPrivateKey as null. Any other key must be exactly 40 characters:
     * a 39- or 41-character string throws CMBTErrorIncorrectSecurityKeyFormat and leaves the
     * current key untouched. A 40-character string is converted by
     * BitWiseUtil.hexStringToByteArray before it is handed over.
     */
    @Throws(CMBTService.CMBTErrorIncorrectSecurityKeyFormat::class)
    override fun updateSecurityKey(securityKey: String?) {
        if (securityKey == null) {
            logger!!.logHigh("updateSecurityKey setting to default")
            connectInteractor!!.setPrivateKey(null)
        } else {
            if (securityKey.length != 40) {
                logger!!.errorHigh("updateSecurityKey invalid format", null)
                throw CMBTErrorIncorrectSecurityKeyFormat()
            } else {
                val securityBytes = BitWiseUtil.hexStringToByteArray(securityKey)
                logger!!.logHigh("updateSecurityKey setting to $securityBytes")
                connectInteractor!!.setPrivateKey(securityBytes)
            }
        }
    }

    override fun connect() {
        // A second connect while connecting or connected restarts nothing; the error goes to the
        // registered connect listeners through the StateManager.
        if (stateManager!!.connectingOrConnected()) {

            stateManager!!.doConnectListenerError(CMBTErrorAlreadyConnectingOrConnected())
            return
        }
        // The API key is set up first, then diagnostic information is printed, and only then does
        // the helper connect and initialise the module.
        context?.also {
            connectHelper!!.setupApiKey(it)
        }
        connectHelper!!.connectStepPrintDiagnosticInfo(context!!)
        connectHelper!!.connectAndInitialize()
    }

    override fun addConnectListener(listener: CMBTListenerWithError<CMBTServiceStatus>) {
        stateManager!!.addConnectListener(listener)
    }

    override fun removeConnectListener(listener: CMBTListenerWithError<CMBTServiceStatus>) {
        stateManager!!.removeConnectListener(listener)
    }

    override fun addDtcListener(listener: CMBTListenerWithError<CMBTDtcStatus>) {
        // The current status is sent before registration, so a new listener gets one value at once
        // even if the status never changes. dtcStatus.value must be non-null here.
        listener.onNext(stateManager!!.dtcStatus.value!!)
        stateManager!!.addDtcListener(listener)
    }

    override fun removeDtcListener(listener: CMBTListenerWithError<CMBTDtcStatus>) {
        stateManager!!.removeDtcListener(listener)
    }

    override fun getDtcStatus(): CMBTDtcStatus {
        return stateManager!!.dtcStatus.value!!
    }

    override fun updateFirmware(updateListener: CMBTListenerWithError<CMBTFirmwareUpdateStatus>?) {
        // Only one update may run at a time. A second call gets CMBTErrorUpdateAlreadyInProgress
        // on its own listener, and the running update keeps the listener already stored.
        if (stateManager!!.isUpdateInProgress()) {
            updateListener?.onError(CMBTErrorUpdateAlreadyInProgress())
            return
        }

        stateManager!!.setUpdateListener(updateListener)
        // true selects the plain update; the foreground-service variant below passes false
        // together with the notificationClickActivity class.
        connectHelper!!.startFirmwareUpdate(true, null)
    }

    override fun updateFirmwareWithForegroundService(updateListener: CMBTListenerWithError<CMBTFirmwareUpdateStatus>?, notificationClickActivity: Class<out Activity>?) {
        if (stateManager!!.isUpdateInProgress()) {
            updateListener?.onError(CMBTErrorUpdateAlreadyInProgress())
            return
        }

        stateManager!!.setUpdateListener(updateListener)
        connectHelper!!.startFirmwareUpdate(false, notificationClickActivity)
    }

    /**
     * sanitiseThreads runs the query on IO, and the later observeOn moves delivery to the main
     * thread. Failures never reach the listener; they go to StateManager.onConnectError with the
     * method name as hint. The three version and type getters below use the same pattern.
     */
    override fun getFirmwareType(listener: CMBTListener<String>?){
        disposables.add(propertyInteractor!!.getfirmwareType()
                .compose(sanitiseThreads<String>())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ s -> listener?.onNext(s) },
                        getDefaultErrorHandler("getFirmwareType")))
    }

    override fun getBleVersion(listener: CMBTListener<String>?) {
        disposables.add(propertyInteractor!!.getbleVersion()
                .compose(sanitiseThreads<String>())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ s -> listener?.onNext(s) },
                        getDefaultErrorHandler("getBleVersion")))
    }

    override fun getStmVersion(listener: CMBTListener<String>?) {
        disposables.add(propertyInteractor!!.getstmVersion()
                .compose(sanitiseThreads<String>())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ s -> listener?.onNext(s) },
                        getDefaultErrorHandler("getStmVersion")))
    }

    override fun getVehicleType(listener: CMBTListener<String>?) {
        disposables.add(propertyInteractor!!.getVehicleType()
                .compose(sanitiseThreads<String>())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ s -> listener?.onNext(s) },
                        getDefaultErrorHandler("getVehicleType")
                )
        )
    }


    /**
     * The interactor's implementation list is copied into an ArrayList of the public interface
     * type the listener expects. CMBTError failures reach the listener; anything else is only
     * logged. getMetaData, getSettings and getDiagnostics follow the same pattern.
     */
    override fun getCharacteristics(listener: CMBTListenerWithError<MutableList<CMBTCharacteristic>>?) {
        disposables.add(propertyInteractor!!.getCharacteristicsAvailable()
                .compose(sanitiseThreads())
                .map { cmbtCharacteristicImps -> ArrayList<CMBTCharacteristic>(cmbtCharacteristicImps) }
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ cmbtCharacteristics -> listener?.onNext(cmbtCharacteristics) },
                        getPropertyErrorConsumer(listener, logger!!)))
    }

    override fun getMetaData(listener: CMBTListenerWithError<MutableList<CMBTMetadata>>?) {
        disposables.add(propertyInteractor!!.getMetaDataAvailable()
                .compose(sanitiseThreads())
                .map { cmbtMetadataImps -> ArrayList<CMBTMetadata>(cmbtMetadataImps) }
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ cmbtMetadatas -> listener?.onNext(cmbtMetadatas)},
                        getPropertyErrorConsumer(listener, logger!!)))
    }

    override fun getAllMetaDataWithValues(listener: CMBTListenerWithError<MutableList<CMBTMetadata>>?) {
        // Requires an initialised connection. With no StateManager, or before initialisation, the
        // listener gets CMBTErrorModuleNotConnected and nothing is requested.
        if (!(stateManager?.isInitialised() ?: false)) {
            listener?.onError(CMBTErrorModuleNotConnected("getAllMetaDataWithValues can only be called when connected"))
            return
        }
        // take(1) uses only the first list of available metadata. Each item is then requested
        // separately and toList collects the results, so the listener is called once with the
        // whole list. For three metadata items, three requests run and a single list of three
        // arrives after all have replied, ordered by reply arrival rather than by the original
        // order.
        disposables.add(propertyInteractor!!.getMetaDataAvailable()
                .compose(sanitiseThreads())
                .map { cmbtMetadataImps -> ArrayList<CMBTMetadata>(cmbtMetadataImps) }
                .take(1)
                .flatMapIterable { it -> it }
                .flatMap {
                    // take(1) makes each inner request complete after its first value; toList
                    // emits only once every inner stream has completed.
                    propertyInteractor!!.requestMetadata(it)
                            .map { metadata -> metadata as CMBTMetadata }
                            .take(1)
                }
                .toList()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ cmbtMetadatas -> listener?.onNext(cmbtMetadatas)},
                        getPropertyErrorConsumer(listener, logger!!)))
    }

    override fun getSettings(listener: CMBTListenerWithError<MutableList<CMBTSetting>>?) {
        disposables.add(propertyInteractor!!.getSettingsAvailable()
                .compose(sanitiseThreads())
                .map { cmbtSettingImps -> ArrayList<CMBTSetting>(cmbtSettingImps) }
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ cmbtSettings -> listener?.onNext(cmbtSettings)},
                        getPropertyErrorConsumer(listener, logger!!)))
    }

    override fun getDiagnostics(listener: CMBTListenerWithError<MutableList<CMBTDiagnostic>>?) {
        disposables.add(propertyInteractor!!.getDiagnosticsAvailable()
                .compose(sanitiseThreads())
                .map { cmbtDiagnosticsImps -> ArrayList<CMBTDiagnostic>(cmbtDiagnosticsImps) }
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ cmbtDiagnostics -> listener?.onNext(cmbtDiagnostics)},
                        getPropertyErrorConsumer(listener, logger!!)))
    }

    override fun requestValueForCharacteristic(property: CMBTCharacteristic, listener: CMBTListenerWithError<CMBTCharacteristic>) {
        // The module-serial check applies only when the property is a CMBTPropertyImp. A property
        // taken from another module is rejected rather than sent to the connected one.
        if (property is CMBTPropertyImp && property.moduleSerial != stateManager?.getSerial()) {
            logger?.errorHigh("requestValueForCharacteristic trying to get value for module ${property.moduleSerial}, currently connected to ${stateManager?.getSerial()}", null)
            listener.onError(CMBTErrorCanNotGetPropertyValueForDifferentModule())
            return
        }
        // Only characteristics are checked for readability. An unreadable one gets
        // CMBTErrorPropertyNotReadable and starts no request.
        if (!Util.readable((property as CMBTPropertyImp).propertyGetAccessType())) {
            listener.onError(CMBTErrorPropertyNotReadable())
        } else {
            val listeners = stateManager!!.characteristicListeners
            // The request is built before requestProperty is called, and requestProperty
            // subscribes to it only when no request for this property id is already active.
            val request = propertyInteractor!!.requestCharacteristic(property)
                    .compose(sanitiseThreads())

            requestProperty(property, listener as CMBTListenerWithError<CMBTPropertyImp>, listeners as HashMap<String, PropertyListenerList<CMBTPropertyImp>>, request)

        }

    }

    override fun requestValueForMetadata(property: CMBTMetadata, listener: CMBTListenerWithError<CMBTMetadata>) {
        // Same flow as for characteristics but without the readability check; here the mismatch
        // case uses else instead of an early return.
        if (property is CMBTPropertyImp && property.moduleSerial != stateManager?.getSerial()) {
            logger?.errorHigh("requestValueForMetadata trying to get value for module ${property.moduleSerial}, currently connected to ${stateManager?.getSerial()}", null)
            listener.onError(CMBTErrorCanNotGetPropertyValueForDifferentModule())
        } else {
            val listeners = stateManager!!.metadataListeners
            val request = propertyInteractor!!.requestMetadata(property)
                    .compose(sanitiseThreads())

            requestProperty(property as CMBTPropertyImp, listener as CMBTListenerWithError<CMBTPropertyImp>, listeners as HashMap<String, PropertyListenerList<CMBTPropertyImp>>, request)
        }
    }

    override fun requestValueForSetting(property: CMBTSetting, listener: CMBTListenerWithError<CMBTSetting>) {
        if (property is CMBTPropertyImp && property.moduleSerial != stateManager?.getSerial()) {
            logger?.errorHigh("requestValueForSetting trying to get value for module ${property.moduleSerial}, currently connected to ${stateManager?.getSerial()}", null)
            listener.onError(CMBTErrorCanNotGetPropertyValueForDifferentModule())
            return
        }
        val listeners = stateManager!!.settingListeners
        val request = propertyInteractor!!.requestSetting(property)
                .compose(sanitiseThreads())

        requestProperty(property as CMBTPropertyImp, listener as CMBTListenerWithError<CMBTPropertyImp>, listeners as HashMap<String, PropertyListenerList<CMBTPropertyImp>>, request)
    }

    override fun requestValueForDiagnostic(property: CMBTDiagnostic, listener: CMBTListenerWithError<CMBTDiagnostic>) {
        if (property is CMBTPropertyImp && property.moduleSerial != stateManager?.getSerial()) {
            logger?.errorHigh("requestValueForDiagnostic trying to get value for module ${property.moduleSerial}, currently connected to ${stateManager?.getSerial()}", null)
            listener.onError(CMBTErrorCanNotGetPropertyValueForDifferentModule())
            return
        }
        val listeners = stateManager!!.diagnosticListeners
        val request = propertyInteractor!!.requestDiagnostic(property)
                .compose(sanitiseThreads())

        requestProperty(property as CMBTPropertyImp, listener as CMBTListenerWithError<CMBTPropertyImp>, listeners as HashMap<String, PropertyListenerList<CMBTPropertyImp>>, request)
    }

    /**
     * All four remove methods cast to the shared CMBTPropertyImp form, so a single removeListener
     * can rebuild any of the StateManager's listener maps.
     */
    override fun removeDiagnosticListener(listener: CMBTListenerWithError<CMBTDiagnostic>) {
        removeListener(listener as CMBTListenerWithError<CMBTPropertyImp>, stateManager!!.diagnosticListeners as HashMap<String, PropertyListenerList<CMBTPropertyImp>>)
    }

    override fun removeCharacteristicListener(listener: CMBTListenerWithError<CMBTCharacteristic>) {
        removeListener(listener as CMBTListenerWithError<CMBTPropertyImp>, stateManager!!.characteristicListeners as HashMap<String, PropertyListenerList<CMBTPropertyImp>>)
    }

    override fun removeMetadataListener(listener: CMBTListenerWithError<CMBTMetadata>) {
        removeListener(listener as CMBTListenerWithError<CMBTPropertyImp>, stateManager!!.metadataListeners as HashMap<String, PropertyListenerList<CMBTPropertyImp>>)
    }

    override fun removeSettingListener(listener: CMBTListenerWithError<CMBTSetting>) {
        removeListener(listener as CMBTListenerWithError<CMBTPropertyImp>, stateManager!!.settingListeners as HashMap<String, PropertyListenerList<CMBTPropertyImp>>)
    }

    override fun updateCharacteristic(property: CMBTCharacteristic, value: Long, listener: CMBTListenerWithError<Boolean>?) {
        if (property is CMBTPropertyImp && property.moduleSerial != stateManager?.getSerial()) {
            logger?.errorHigh("updateCharacteristic trying to set value for module ${property.moduleSerial}, currently connected to ${stateManager?.getSerial()}", null)
            listener?.onError(CMBTErrorCanNotGetPropertyValueForDifferentModule())
            return
        }
        if (!bluetoothEnabled()) {
            listener?.onError(CMBTErrorBluetoothOff())
            return
        }
        // The value is written exactly as given; settings instead go through
        // calculateWriteProperty in updateSetting.
        updateProperty(property as CMBTPropertyImp, value, listener)
    }

    override fun updateWriteOnlyCharacteristic(property: CMBTCharacteristic, listener: CMBTListenerWithError<Boolean>?) {
        if (property is CMBTPropertyImp && property.moduleSerial != stateManager?.getSerial()) {
            logger?.errorHigh("updateWriteOnlyCharacteristic trying to set value for module ${property.moduleSerial}, currently connected to ${stateManager?.getSerial()}", null)
            listener?.onError(CMBTErrorCanNotGetPropertyValueForDifferentModule())
            return
        }
        if (!bluetoothEnabled()) {
            listener?.onError(CMBTErrorBluetoothOff())
            return
        }
        val characteristicImp = (property as CMBTPropertyImp)
        // Only write-only characteristics qualify. The value written is the property's own
        // propertyWriteOnlyValue, so the caller supplies none.
        if (characteristicImp.propertyGetAccessType() != CMBTProperty.CMAccessType.CMAccessTypeWriteOnly) {
            listener?.onError(CMBTErrorPropertyMustBeWriteOnly())
            return
        }
        updateProperty(characteristicImp, characteristicImp.propertyWriteOnlyValue, listener)

    }

    override fun updateSetting(property: CMBTSetting, value: Long, listener: CMBTListenerWithError<Boolean>?) {
        if (property is CMBTPropertyImp && property.moduleSerial != stateManager?.getSerial()) {
            logger?.errorHigh("updateSetting trying to set value for module ${property.moduleSerial}, currently connected to ${stateManager?.getSerial()}", null)
            listener?.onError(CMBTErrorCanNotGetPropertyValueForDifferentModule())
            return
        }

        if (!bluetoothEnabled()) {
            listener?.onError(CMBTErrorBluetoothOff())
            return
        }

        val imp = property as CMBTSettingImp
        // value.toInt() keeps only the low 32 bits of the Long, so 4294967297 becomes 1 before
        // calculateWriteProperty encodes it. The encoded result is what is written.
        val valueEncoded = imp.calculateWriteProperty(value.toInt())
        updateProperty(property as CMBTPropertyImp, valueEncoded, listener)
    }

    override fun getFirmwareUpdateAvailable(listener: CMBTListenerWithError<CMBTFirmwareAvailableStatus>?) {
        disposables.add(Observable.fromCallable { Util.haveInternet() }
                .compose(sanitiseThreads())
                .flatMap {
                    // No internet maps to Observable.never(), so the listener gets neither a
                    // status nor an error. Bluetooth off becomes CMBTErrorBluetoothOff, which the
                    // error handler passes to the listener.
                    when {
                        !it -> Observable.never()
                        !bluetoothEnabled() -> Observable.error<Boolean>(CMBTErrorBluetoothOff() as Throwable)
                        else -> Observable.just(true)
                    }
                }
                .doOnNext {
                    // This runs on an IO thread, because it comes after the observeOn in
                    // sanitiseThreads and before the main-thread hop. So UPDATE_INFO_REQUESTED is
                    // delivered off the main thread, ahead of the final status.
                    listener?.onNext(CMBTFirmwareAvailableStatus.UPDATE_INFO_REQUESTED)
                }
                .flatMap { updateInteractor!!.getupdateAvailable() }
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ aBoolean -> listener?.onNext(if (aBoolean)
                    CMBTFirmwareAvailableStatus.UPDATE_AVAILABLE
                else
                    CMBTFirmwareAvailableStatus.NO_UPDATE_AVAILABLE) },
                        { throwable ->
                            if (throwable is CMBTError) {
                                // Only CMBTError values reach the listener; other failures are
                                // logged at low level.
                                listener?.onError(throwable)
                            } else {
                                logger!!.errorLow(throwable.toString(), throwable)
                            }
                        }))
    }

    override fun getNextUpdateDetails(updateDetailsListener: CMBTListener<Array<String>>?) {
        // The subscription is kept in updateInfoDisposable rather than in disposables, and each
        // call overwrites that field with the new subscription. Errors go to
        // StateManager.onConnectError.
        updateInfoDisposable = updateInteractor!!.getUpdateInfoStrings()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ strings ->
                    if (updateDetailsListener != null) {
                        updateDetailsListener.onNext(strings as Array<String>)
                    }
                }, getDefaultErrorHandler("getNextUpdateDetails"))
    }

    override fun getBluetoothState() : Int{
        return connectInteractor!!.getbluetoothState()
    }


    override fun writeData(characteristicUUID: String, bytes: ByteArray, listener: CMBTListenerWithError<Boolean>?) {
        logger!!.logHigh("raw write called with $characteristicUUID [${BitWiseUtil.bytesToHex(bytes)}]")

        // Checks run in the order Bluetooth, length, connection. An 8-byte array with Bluetooth
        // off gets CMBTErrorBluetoothOff; with Bluetooth on it gets CMBTErrorByteLengthIncorrect.
        // Only an exactly 10-byte array on an initialised module is written.
        if (!bluetoothEnabled()) {
            logger!!.logHigh("raw write no BT")
            listener?.onError(CMBTErrorBluetoothOff())
            return
        }
        if (bytes.size != 10) {
            logger!!.errorHigh("raw write error ${CMBTErrorByteLengthIncorrect()}", CMBTErrorByteLengthIncorrect())
            listener?.onError(CMBTErrorByteLengthIncorrect())
            return
        }
        if (!stateManager!!.isInitialised()) {
            val error = CMBTErrorModuleNotConnected("writeData")
            logger!!.errorHigh("raw write error ", error)
            listener?.onError(error)
            return
        } else {
            // Success reports true on the main thread; any failure is wrapped in
            // CMBTErrorGeneraRawWrite carrying its text.
            disposables.add(propertyInteractor!!.postRawToRegister(characteristicUUID, bytes)
                    .compose(sanitiseThreads())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe({
                        logger!!.logLow("raw write done")
                        listener?.onNext(true)
                    },
                            {
                                logger!!.errorHigh("raw write Error $it", it)
                                listener?.onError(CMBTErrorGeneraRawWrite(it.toString()))
                            }))
        }
    }

    override fun requestData(readRegister: ByteArray, listener: CMBTListenerWithError<ByteArray>?) {
        if (!bluetoothEnabled()) {
            listener?.onError(CMBTErrorBluetoothOff())
            return
        }
        // A wrong length is thrown to the caller as a RuntimeException instead of reaching the
        // listener. Bluetooth is checked first, so with Bluetooth off a 3-byte array gets
        // CMBTErrorBluetoothOff and no exception.
        if (readRegister.size != 2) {
            logger!!.errorHigh("requestData error ${CMBTErrorByteLengthIncorrect()}", CMBTErrorByteLengthIncorrect())
            throw RuntimeException("requestData must be 2 bytes")
        } else {
            if (!stateManager!!.isInitialised()) {
                val error = CMBTErrorModuleNotConnected("requestData")
                logger!!.errorHigh("requestData error ", error)
                listener?.onError(error)
                return
            } else {
                logger!!.logHigh("requestData called with "+BitWiseUtil.bytesToHex(readRegister))
                // The bytes read for the 2-byte register are delivered on the main thread;
                // failures are wrapped in CMBTErrorGeneralRequestData.
                disposables.add(propertyInteractor!!.readRawBytes(readRegister)
                        .compose(sanitiseThreads())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe({
                            logger!!.logLow("requestData calling listener $listener with value [${BitWiseUtil.bytesToHex(it)}]")
                            listener?.onNext(it)
                        },
                                {
                                    logger!!.errorHigh("requestData Error $it", it)
                                    listener?.onError(CMBTErrorGeneralRequestData(it.toString()))
                                }))
            }
        }
    }

    /**
     * Holds one notification subscription per register string for the deprecated API; dispose()
     * cancels and clears them.
     */
    @Deprecated("use notifyChangesOnRegisterListeners")
    val depricatedNotifyChangesOnRegisterListeners = HashMap<String,Disposable>()

    @Deprecated("Use addNotifyChangesOnRegisterListener")
    override fun notifyChangesOnRegister(value: String, listener: CMBTListenerWithError<ByteArray>?){
        // The Bluetooth error is reported but execution continues, so the subscription is still
        // made.
        if (!bluetoothEnabled()) {
            listener?.onError(CMBTErrorBluetoothOff())
        }

        logger?.logHigh("notifyChangesOnRegister $value")

        // A repeat call for the same register disposes the earlier subscription, so only the
        // newest listener for that register is notified.
        if (depricatedNotifyChangesOnRegisterListeners.containsKey(value)) {

            depricatedNotifyChangesOnRegisterListeners.get(value)?.dispose()
            depricatedNotifyChangesOnRegisterListeners.remove(value)
        }
        // There is no main-thread observeOn here, so listener callbacks arrive on an IO thread.
        depricatedNotifyChangesOnRegisterListeners[value] = propertyInteractor!!.rawRegisterNotifications(value)
                .compose(sanitiseThreads())
                .subscribe({
                    logger?.logMid("notifyChangesOnRegister $value calling listener >> ${BitWiseUtil.bytesToHex(it)}")
                    listener?.onNext(it)
                },
                        {
                            logger!!.errorHigh("notifyChangesOnRegister $value Error $it", it)
                            listener?.onError(CMBTErrorGeneralNotifyChangesOnRegister(it.toString()))
                        })
    }

        /**
         * Keyed by listener, so each listener follows one register at a time. Several listeners
         * can follow the same register, each through its own subscription.
         */
        private val notifyChangesOnRegisterListeners = HashMap<CMBTListenerWithError<ByteArray>, Disposable>()

    override fun addNotifyChangesOnRegisterListener(value: String, listener: CMBTListenerWithError<ByteArray>){
        if (!bluetoothEnabled()) {
            listener.onError(CMBTErrorBluetoothOff())
        }

        logger?.logHigh("notifyChangesOnRegister $value")

        // Adding a listener again, for the same or another register, first cancels its earlier
        // subscription.
        notifyChangesOnRegisterListeners.remove(listener)?.dispose()
        notifyChangesOnRegisterListeners[listener] = propertyInteractor!!.rawRegisterNotifications(value)
                .compose(sanitiseThreads())
                .subscribe({
                    logger?.logMid("notifyChangesOnRegister $value calling listener >> ${BitWiseUtil.bytesToHex(it)}")
                    listener.onNext(it)
                },
                        {
                            logger!!.errorHigh("notifyChangesOnRegister $value Error $it", it)
                            listener.onError(CMBTErrorGeneralNotifyChangesOnRegister(it.toString()))
                        })
    }

    override fun removeNotifyChangesOnRegisterListener(listener: CMBTListenerWithError<ByteArray>){
        notifyChangesOnRegisterListeners.remove(listener)?.dispose()
    }


    override fun startManualDtc() {
        connectHelper!!.startDtcInternal(true)
    }

    override fun dispose(disposeListener: CMBTListener<Boolean>?) {
        logger!!.logMid("dispose() called")
        // A repeat call after teardown has finished reports false to the listener and does nothing
        // else.
        if(isDisposed()) {
            logger!!.logMid("dispose() already disposed, calling listener")
            disposeListener?.onNext(false)
            return
        }
        // disposing stays true until the teardown below has run. Register notifications are
        // cancelled before the disconnect starts.
        disposing = true
        notifyChangesOnRegisterListeners.forEach { it.value.dispose() }
        notifyChangesOnRegisterListeners.clear()
        depricatedNotifyChangesOnRegisterListeners.forEach { it.value.dispose() }
        depricatedNotifyChangesOnRegisterListeners.clear()

        connectHelper?.disposing()
        logger!!.logMid("dispose() calling disconnect")
        // Passes null as the disconnect listener, replacing any listener a caller stored earlier.
        disconnect(null)

        // Teardown waits for the first disconnected signal, bounded by Util.timeoutOnce with 2
        // seconds. onErrorReturn turns any error into false so that the teardown still runs on the
        // main thread; the emitted value itself is ignored.
        stateManager!!.observeDisconnected()
                .take(1)
                .compose(Util.timeoutOnce(2, TimeUnit.SECONDS))
                .onErrorReturn { false }
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({
                    // Interactors, helper, this service's subscriptions and finally the
                    // StateManager are disposed. The flags change, and the listener gets true,
                    // only afterwards.
                    logger?.logHigh("disposing after disconnect")
                    connectInteractor?.dispose()
                    updateInteractor?.dispose()
                    propertyInteractor?.dispose()
                    dataToCloudInteractor?.dispose()
                    connectHelper?.dispose()
                    disposables.dispose()
                    stateManager?.dispose()

                    disposing = false
                    disposed = true
                    logger?.logHigh("dispose listener calling")
                    disposeListener?.onNext(true)
                    logger?.logHigh("dispose listener called")
                })
        logger!!.logMid("dispose() 200")
    }

    override fun disconnect(disconnectListener: CMBTListener<Boolean>?) {
        // The listener is stored in the StateManager before the disconnect starts, and the
        // property interactor is disconnected before the helper.
        stateManager!!.setDisconnectListener(disconnectListener)
        logger?.logHigh("disconnect called")
        propertyInteractor!!.disconnect()
        connectHelper!!.disconnect()
    }

    private fun updateProperty(propertyImp: CMBTPropertyImp, value: Long, listener: CMBTListenerWithError<Boolean>?) {
        disposables.add(propertyInteractor!!.updateProperty(propertyImp, value)
                .compose(sanitiseThreads())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(AndroidSchedulers.mainThread())
                .subscribe({ listener?.onNext(true) }, { e ->
                    logger!!.errorHigh("updateProperty error $e", e)
                    // Only CMBTError failures reach the listener; other errors are only logged,
                    // and the listener then gets no callback at all.
                    if (e is CMBTError) {
                        listener?.onError(e)
                    }
                }))
    }

    @Synchronized
    private fun <T : CMBTPropertyImp> requestProperty(property: T, newPropertyListener: CMBTListenerWithError<T>?, existingPropertyListeners: HashMap<String, PropertyListenerList<T>>, request: Observable<CMBTPropertyImp>) {
        logger!!.logMid("requestProperty called ${property.toStringShort()} $newPropertyListener")
        if (!existingPropertyListeners.containsKey(property.getUniqueId())) {
            existingPropertyListeners[property.getUniqueId()] = PropertyListenerList(logger!!)
            disposables.add(request
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe({ cmbtPropertyImp -> if (existingPropertyListeners.containsKey(cmbtPropertyImp.getUniqueId())) {
                        // The list is looked up each time a value arrives rather than captured
                        // once, so lists replaced by removeListener still get values. An id whose
                        // listeners were all removed has no entry, and its value is only logged.
                        val listenerList = existingPropertyListeners[cmbtPropertyImp.getUniqueId()]
                        listenerList!!.updateValue(cmbtPropertyImp as T)
                    } else {
                        logger!!.errorLow("requestProperty update with no listener : " + cmbtPropertyImp.getUniqueId(), null)
                    } },
                            { throwable ->
                                logger!!.errorMid("requestProperty error for $property > $throwable", throwable)
                                throwable.printStackTrace()
                                // Dropping the entry on error means the next request for this id
                                // subscribes again. Listeners in the dropped list are not told of
                                // the error.
                                existingPropertyListeners.remove(property.getUniqueId())
                            }))
        }
        // The pair keeps the property name beside the listener, but removeListener matches on the
        // listener alone.
        existingPropertyListeners[property.getUniqueId()]?.add(Pair(property.propertyGetName(), newPropertyListener))

        printListenerInfo(existingPropertyListeners)

    }

    /**
     * Builds one multi-line text listing every property id with its listeners, and logs it at low
     * level.
     */
    private fun <T : CMBTPropertyImp> printListenerInfo(existingPropertyListeners: Map<String, List<Pair<String, CMBTListenerWithError<T>>>>) {
        var s = "\nListeners*********************\n"
        for ((key, value) in existingPropertyListeners) {
            s += "$key:\n"
            for (pair in value) {
                s += "\t${pair.second}\n"
            }
        }
        s += "*******************************\n"
        logger!!.logLow(s)
    }

    /**
     * Rebuilds the whole map without the given listener, removing it from every property it was
     * registered under. For {x: [A, B], y: [A]}, removing A leaves {x: [B]}; y has no listeners
     * left and disappears. Each new PropertyListenerList starts with the old cachedValue, and add
     * replays that value, so remaining listeners such as B get the cached value again. The chain
     * runs synchronously, so the map is replaced before this method returns.
     */
    @Synchronized
    private fun <T : CMBTPropertyImp> removeListener(listener: CMBTListenerWithError<T>, listeners: HashMap<String, PropertyListenerList<T>>) {
        /*
        * it is possible the listener is in multiple properties listener lists, the property may not have a value from the ble yet
        * so process the list to remove straight away
        */
        disposables.add(Observable.just(listeners)
                .doOnNext {
                    logger?.logMid("removeListener before $listener >>")
                    printListenerInfo(listeners)
                }
                .flatMapIterable { p -> p.entries }
                .flatMap { propertyListeners -> Observable.just(propertyListeners)
                        .flatMapIterable { it.value }
                        .map { Triple(propertyListeners, it.first, it.second) } }
                .filter { it.third != listener }.toList()
                .map { filteredList ->
                    val newMap = HashMap<String, PropertyListenerList<T>>()
                    for (filteredListener in filteredList) {
                        if (!newMap.containsKey(filteredListener.first.key)) {
                            newMap[filteredListener.first.key] = PropertyListenerList(logger!!, filteredListener.first.value.cachedValue)
                        }
                        newMap[filteredListener.first.key]?.add(Pair(filteredListener.second, filteredListener.third))
                    }
                    newMap
                }
                .subscribe {
                    // The contents are replaced in place, so the map object taken from the
                    // StateManager is the one updated.
                    listeners.clear()
                    listeners.putAll(it)
                    logger?.logMid("removeListener after >>")
                    printListenerInfo(listeners)
                })
    }


    override fun removeAllSettingsListeners() {
        // iterate over a copy, removing a listener replaces the map contents
        for ((key, value) in stateManager!!.settingListeners.toMap()) {
            // Each removal rebuilds the whole map. A listener registered under several properties
            // is already gone after its first removal.
            for (pair in value) {
                removeSettingListener(pair.second as CMBTListenerWithError<CMBTSetting>)
            }
        }
    }

    override fun removeAllCharacteristicListeners() {
        for ((key, value) in stateManager!!.characteristicListeners.toMap()) {
            for (pair in value) {
                removeCharacteristicListener(pair.second as CMBTListenerWithError<CMBTCharacteristic>)
            }
        }
    }

    override fun removeAllDiagnosticListeners() {
        for ((key, value) in stateManager!!.diagnosticListeners.toMap()) {
            for (pair in value) {
                removeDiagnosticListener(pair.second as CMBTListenerWithError<CMBTDiagnostic>)
            }
        }
    }

    override fun removeAllMetadataListeners() {
        for ((key, value) in stateManager!!.metadataListeners.toMap()) {
            for (pair in value) {
                removeMetadataListener(pair.second as CMBTListenerWithError<CMBTMetadata>)
            }
        }

    }

    private var updateInfoDisposable: Disposable = Disposables.disposed()
    private var disconDisp: Disposable = Disposables.disposed()

    /**
     * Collects the one-shot request subscriptions. Once dispose() has disposed it, RxJava disposes
     * anything added later straight away, so requests made after disposal are cancelled.
     */
    private var disposables = CompositeDisposable()

    /**
     * disposed becomes true only at the end of teardown; disposing covers the time between the
     * dispose call and that point.
     */
    private var disposed: Boolean = false
    private var disposing: Boolean = false

    override fun isDisposed(): Boolean {
        return disposed
    }

    override fun isDisposing(): Boolean {
        return disposing
    }


    /**
     * The calling method's listener never hears of these errors; they go to
     * StateManager.onConnectError with the hint naming the method.
     */
    private fun getDefaultErrorHandler(hint: String): Consumer<Throwable> {
        return Consumer { throwable -> stateManager?.onConnectError(hint, throwable) }
    }

    /**
     * Shared by the list getters and the metadata query; the log text always starts with
     * getCharacteristics, whichever method it serves.
     */
    private fun getPropertyErrorConsumer(listener: CMBTListenerWithError<*>?, logger: CMBTLogger): Consumer<Throwable> {
            return Consumer { throwable ->
                if (throwable is CMBTError) {
                    listener?.onError(throwable)
                } else {
                    logger.errorMid("getCharacteristics : $throwable", throwable)
                    throwable.printStackTrace()
                }
            }
    }

    class CMBTErrorDisconnectDuringRefreshServices : CMBTError() {
        override val errorCode = 9268
        override fun description() = "CMBTErrorDisconnectDuringRefreshServices"
    }
}
