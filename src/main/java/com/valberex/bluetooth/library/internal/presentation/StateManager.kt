/*
 * Keeps the connection and firmware-update lifecycle of one Bluetooth module in RxJava
 * BehaviorSubjects and turns their changes into calls on listeners registered by the app. Setter
 * methods push a new ConnectLevel or UpdateStatus, and GATT or connect failures are pushed as
 * wrapped CMBTError values. Subscriptions are built once, at construction. They combine these
 * streams, map them to public status types and deliver them on the Android main thread. The same
 * subscriptions return DISCONNECTED to IDLE after one second, and return COMPLETE or FAILED
 * updates to IDLE. A module must be stored in deviceInfo before getModule, getSerial or
 * setConnectStarted run, and dispose ends all delivery for the instance.
 */
package com.valberex.bluetooth.library.internal.presentation

import com.valberex.bluetooth.library.CMBTCharacteristic
import com.valberex.bluetooth.library.CMBTDiagnostic
import com.valberex.bluetooth.library.CMBTError
import com.valberex.bluetooth.library.CMBTListener
import com.valberex.bluetooth.library.CMBTListenerWithError
import com.valberex.bluetooth.library.CMBTMetadata
import com.valberex.bluetooth.library.CMBTModule
import com.valberex.bluetooth.library.CMBTService.CMBTDtcStatus
import com.valberex.bluetooth.library.CMBTService.CMBTErrorDeviceNotSupported
import com.valberex.bluetooth.library.CMBTService.CMBTErrorGatt1
import com.valberex.bluetooth.library.CMBTService.CMBTErrorGatt133
import com.valberex.bluetooth.library.CMBTService.CMBTErrorGatt133WhenWaitingForUpdateComplete
import com.valberex.bluetooth.library.CMBTService.CMBTErrorGatt262
import com.valberex.bluetooth.library.CMBTService.CMBTErrorGatt3
import com.valberex.bluetooth.library.CMBTService.CMBTErrorGeneralConnect
import com.valberex.bluetooth.library.CMBTService.CMBTErrorServerDidNotReturnConfig
import com.valberex.bluetooth.library.CMBTService.CMBTFirmwareUpdateStatus
import com.valberex.bluetooth.library.CMBTService.CMBTServiceStatus
import com.valberex.bluetooth.library.CMBTService.UpdateStatus
import com.valberex.bluetooth.library.CMBTSetting
import com.valberex.bluetooth.library.internal.system.CMBTLogger
import com.valberex.bluetooth.library.internal.types.DeviceInfo

import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable
import io.reactivex.functions.BiFunction
import io.reactivex.subjects.BehaviorSubject

import java.util.concurrent.TimeUnit

import kotlin.NotImplementedError
import kotlin.Pair

class StateManager(val logger: CMBTLogger) {

    /**
     * Holds the current module plus any version details. It has no initial value, so the !! reads
     * in getModule and clearVersionInfo throw until setUp or a setDeviceInfo overload has emitted.
     */
    private val deviceInfo: BehaviorSubject<DeviceInfo> = BehaviorSubject.create()
    private var disposables = CompositeDisposable()
    /**
     * Holds the latest connect or update error, or a wrapper around null once cleared; the wrapper
     * is needed because RxJava 2 subjects cannot carry null. It starts empty, so the combineLatest
     * in observeWithConnectListener emits nothing until the first error or clearErrors call.
     */
    private val combinedConnectUpdateError: BehaviorSubject<ErrorWrapper<CMBTError?>> =
        BehaviorSubject.create()
    /**
     * Ordered connection stage. Comparisons use each level's levelNo, so helpers such as
     * isInitialised treat every level at or past a threshold as reached.
     */
    private var connectLevel: BehaviorSubject<ConnectLevel> =
        BehaviorSubject.createDefault(ConnectLevel.IDLE)
    /**
     * Every emission, including the IDLE default on subscription, is forwarded to dtcListeners on
     * the main thread by observeWithDtcListeners.
     */
    val dtcStatus: BehaviorSubject<CMBTDtcStatus> =
        BehaviorSubject.createDefault(CMBTDtcStatus.IDLE)

    /**
     * Any value other than IDLE counts as an update in progress, and while that holds, both
     * connect statuses and connect-listener errors are withheld.
     */
    private val firmwareUpdateLevel: BehaviorSubject<UpdateStatus> =
        BehaviorSubject.createDefault(UpdateStatus.IDLE)

    val dtcListeners: MutableList<CMBTListenerWithError<CMBTDtcStatus>> = arrayListOf()

    /**
     * Lets the error subject carry a null error, which marks the error slot as cleared.
     */
    data class ErrorWrapper<out T>(val error: T)

    /**
     * These listeners receive public status changes and errors. Statuses and subject errors are
     * withheld from them while a firmware update is in progress.
     */
    private val connectListeners =
        arrayListOf<CMBTListenerWithError<CMBTServiceStatus>>()

    fun addDtcListener(listener: CMBTListenerWithError<CMBTDtcStatus>) {
        dtcListeners.add(listener)
    }

    fun removeDtcListener(listener: CMBTListenerWithError<CMBTDtcStatus>) {
        dtcListeners.remove(listener)
    }

    fun addConnectListener(listener: CMBTListenerWithError<CMBTServiceStatus>) {
        connectListeners.add(listener)
    }

    fun removeConnectListener(listener: CMBTListenerWithError<CMBTServiceStatus>) {
        connectListeners.remove(listener)
    }

    /**
     * Calls connect listeners directly, bypassing the error subject, so the update-in-progress
     * filter does not apply here.
     */
    fun doConnectListenerError(cmbtError: CMBTError) {
        connectListeners.forEach { it?.onError(cmbtError) }
    }

    /**
     * COMPLETE and FAILED also count as in progress here, but only until the subscription in
     * setupSubscriptions resets them to IDLE.
     */
    fun isUpdateInProgress(): Boolean {
        logger.logLow("isUpdateInProgress() : ${firmwareUpdateLevel.value}")
        return firmwareUpdateLevel.value != UpdateStatus.IDLE
    }

    private fun greaterThanEqual(isThis: ConnectLevel, thanThis: ConnectLevel): Boolean =
        isThis.levelNo >= thanThis.levelNo

    private fun lessThanEqual(isThis: ConnectLevel, thanThis: ConnectLevel): Boolean =
        isThis.levelNo <= thanThis.levelNo

    /**
     * Maps each level to whether its levelNo is at or above INITIALIZING_COMPLETE's. Because the
     * source is a BehaviorSubject, a new subscriber gets the current answer at once.
     */
    fun observedInitialised(): Observable<Boolean> =
        connectLevel.map { greaterThanEqual(it, ConnectLevel.INITIALIZING_COMPLETE) }

    fun getSerial() = getModule().serial

    /**
     * Only CMBTError instances reach the error subject and its listeners; any other Throwable is
     * only logged.
     */
    fun updateError(it: Throwable) {
        logger.errorMid("updateError : $it", it)
        if (it is CMBTError)
            combinedConnectUpdateError.onNext(ErrorWrapper(it))
    }

    fun isWaitingForExtUpdateComplete(): Boolean = connectLevel.value == ConnectLevel.CONNECTED_WAITING_FOR_UPDATE_COMPLETE

    /**
     * Throws until a DeviceInfo has been emitted.
     */
    fun getModule(): CMBTModule = deviceInfo.value!!.module

    fun setUp(module: CMBTModule) {
        logger.logHigh("setUp $module")
        deviceInfo.onNext(DeviceInfo(module))
    }

    fun connectingOrConnected() = greaterThanEqual(connectLevel.value!!, ConnectLevel.CONNECTING_STARTED)

    fun observeInitialisingComplete() = connectLevel.map { greaterThanEqual(it, ConnectLevel.INITIALIZING_COMPLETE) }.filter { true }

    /**
     * The old error is cleared first, so the CONNECTING status is not paired with a previous
     * attempt's error. Resetting version details needs a module to be stored already. clearErrors
     * emits while the old level is still current, so listeners can first see that level's status,
     * for example IDLE, and then CONNECTING.
     */
    fun setConnectStarted() {
        clearErrors()
        clearVersionInfo()
        connectLevel.onNext(ConnectLevel.CONNECTING_STARTED)
    }

    private fun clearVersionInfo() {
        logger.logHigh("clearVersionInfo()")
        // Builds a fresh DeviceInfo from the same module alone, so every other field takes its
        // constructor default.
        deviceInfo.onNext(DeviceInfo(deviceInfo.value!!.module))
    }

    private fun clearErrors() {
        logger.logMid("clearErrors()")
        combinedConnectUpdateError.onNext(ErrorWrapper(null))
    }

    fun setConnectedHaveDeviceInfo() {
        connectLevel.onNext(ConnectLevel.CONNECTED_HAVE_DEVICE_INFO)
    }

    fun isInitialised(): Boolean =
        greaterThanEqual(connectLevel.value!!, ConnectLevel.INITIALIZING_COMPLETE)

    fun observedHasDeviceInfo(): Observable<Boolean> =
        connectLevel.map { greaterThanEqual(it, ConnectLevel.CONNECTED_HAVE_DEVICE_INFO) }

    /**
     * Emits only true values, for levels whose levelNo is at or below that of DISCONNECTED.
     */
    fun observeDisconnected(): Observable<Boolean> =
        connectLevel.map { lessThanEqual(it, ConnectLevel.DISCONNECTED) }.filter { it }

    fun setDisconnected() {
        connectLevel.onNext(ConnectLevel.DISCONNECTED)
    }

    /**
     * Subscriptions are created only in init, so after this call the instance never notifies
     * listeners again. All listener collections and single listeners are also dropped.
     */
    fun dispose() {
        connectLevel.onNext(ConnectLevel.DISPOSED)
        disposables.dispose()
        updateListener = null
        connectListeners.clear()
        disconnectListener = null
        dtcListeners.clear()
        characteristicListeners.clear()
        metadataListeners.clear()
        settingListeners.clear()
        diagnosticListeners.clear()
    }

    fun setConnectedBasic() = connectLevel.onNext(ConnectLevel.CONNECTED_BASIC)
    fun connectedAuthed() = connectLevel.onNext(ConnectLevel.CONNECTED_AUTH)

    /**
     * The flag is set before the level, so code that reacts synchronously to the new level already
     * sees it true. Only setUpdateIdle clears it.
     */
    fun setWaitingForFirmwareComplete() {
        wasWaitingForExtUpdateToComplete = true
        connectLevel.onNext(ConnectLevel.CONNECTED_WAITING_FOR_UPDATE_COMPLETE)
    }

    fun initializing() = connectLevel.onNext(ConnectLevel.INITIALIZING)
    fun initializingHaveConfig() = connectLevel.onNext(ConnectLevel.INITIALIZING_HAVE_CONFIG)

    fun initializingHaveCache() = connectLevel.onNext(ConnectLevel.INITIALIZING_HAVE_CACHE)

    fun initializingComplete() =
        connectLevel.onNext(ConnectLevel.INITIALIZING_COMPLETE)

    fun setFirmwareUpdateGettingVersionInfo() {
        firmwareUpdateLevel.onNext(UpdateStatus.GETTING_VERSION_INFO)

    }

    fun setFirmwareUpdateCheckForUpdates() {
        firmwareUpdateLevel.onNext(UpdateStatus.CHECKING_FOR_UPDATES)
    }

    fun setFirmwareUpdateDownloads() {
        firmwareUpdateLevel.onNext(UpdateStatus.DOWNLOADING)

    }

    fun setFirmwareUpdateUploading() =
        firmwareUpdateLevel.onNext(UpdateStatus.UPLOADING)

    fun setFirmwareUpdateComplete() =
        firmwareUpdateLevel.onNext(UpdateStatus.COMPLETE)



    fun setFirmwareUpdateFailed() =
        firmwareUpdateLevel.onNext(UpdateStatus.FAILED)


    /**
     * Selected GATT status codes map to dedicated error types. Any other code becomes a general
     * connect error whose message joins the code and the text; for example, code 8 with "timeout"
     * gives "8 : timeout".
     */
    fun onGattError(errorCode: Int, type: Int?, message: String) {
        val cmbtError = when (errorCode) {
            1 -> CMBTErrorGatt1()
            3 -> CMBTErrorGatt3()
            133 -> CMBTErrorGatt133()
            262 -> CMBTErrorGatt262()
            else -> CMBTErrorGeneralConnect("$errorCode : $message")
        }
        combinedConnectUpdateError.onNext(ErrorWrapper(cmbtError))

    }


    /**
     * Goes through the same error subject, so it reaches connect listeners only when no update is
     * active, while the update listener always gets it.
     */
    fun onDeviceNotSupported() {
        combinedConnectUpdateError.onNext(ErrorWrapper(CMBTErrorDeviceNotSupported()))
    }


    /**
     * Drops cleared entries. A Gatt133 is rewritten only if the level is
     * CONNECTED_WAITING_FOR_UPDATE_COMPLETE at the moment the error passes through, so a Gatt133
     * during INITIALIZING passes unchanged. The stored subject value is not rewritten. Because the
     * subject replays its latest value, each new subscriber immediately receives the last
     * uncleared error.
     */
    private fun observeCombinedConnectUpdateError(): Observable<CMBTError> =
        combinedConnectUpdateError.filter { it.error != null }
            .flatMap {
                // a gatt 133 while waiting for the update to complete comes from the module rebooting,
                // so it gets its own error type that lets the sdk reconnect and recover
                when ((it.error is CMBTErrorGatt133) &&
                        (connectLevel.value == ConnectLevel.CONNECTED_WAITING_FOR_UPDATE_COMPLETE)) {
                    true -> Observable.just(ErrorWrapper(CMBTErrorGatt133WhenWaitingForUpdateComplete()))
                    false -> Observable.just(it)
                }
            }.map {
                try {
                    logger.logLow("observeCombinedConnectUpdateError error ${it.error}")
                } catch (e: Exception) {
                    logger.errorLow("observeCombinedConnectUpdateError $e", e)
                }
                it.error
            }

    /**
     * Receives update stages and every connect or update error. While it is null, stages are only
     * logged and errors are dropped.
     */
    private var updateListener: CMBTListenerWithError<CMBTFirmwareUpdateStatus>? = null

    fun setUpdateListener(updateListener: CMBTListenerWithError<CMBTFirmwareUpdateStatus>?) {
        this.updateListener = updateListener
    }

    /**
     * Each map is keyed by a String and holds a listener list per key; dispose empties all four
     * maps.
     */
    val settingListeners = hashMapOf<String, PropertyListenerList<CMBTSetting>>()
    val characteristicListeners = hashMapOf<String, PropertyListenerList<CMBTCharacteristic>>()
    val metadataListeners =
        hashMapOf<String, PropertyListenerList<CMBTMetadata>>()
    val diagnosticListeners =
        hashMapOf<String, PropertyListenerList<CMBTDiagnostic>>()

    /**
     * Called with true each time connect listeners are given DISCONNECTED.
     */
    private var disconnectListener: CMBTListener<Boolean>? = null

    fun setDisconnectListener(disconnectListener: CMBTListener<Boolean>?) {
        this.disconnectListener = disconnectListener
    }

    private fun setupSubscriptions() {

        // Every source here is a BehaviorSubject, so each subscription receives the current value
        // as soon as it is added. For example, the update subscription sees IDLE before any update
        // listener exists and logs the null-listener message.
        disposables.addAll(observeWithUpdateListener(),
            observeWithUpdateListenerForError(),
            observeWithConnectListener(),
            observeWithConnectListenerForError(),
            observeWithDtcListeners(),
            connectLevel
                .filter { it == ConnectLevel.DISCONNECTED }
                .delay(1, TimeUnit.SECONDS)
                .subscribe {
                    connectLevel.onNext(ConnectLevel.IDLE)
                },
            firmwareUpdateLevel
                .filter { it == UpdateStatus.COMPLETE || it == UpdateStatus.FAILED }
                .subscribe {
                    reachedMaxUpdateUploadRetry = 0
                    firmwareUpdateLevel.onNext(UpdateStatus.IDLE)
                }, connectLevel.subscribe {
                logger.logHigh("*** connect level >>> $it")
            }, firmwareUpdateLevel.subscribe {
                logger.logHigh("*** update status >>> $it")
            },
            combinedConnectUpdateError.subscribe { logger.logHigh("combinedConnectUpdateError $it") }
        )
    }


    /**
     * Errors reach connect listeners only when no firmware update is active. The update listener
     * receives every error regardless, through observeWithUpdateListenerForError.
     */
    private fun observeWithConnectListenerForError(): Disposable =
        observeCombinedConnectUpdateError()
            .observeOn(AndroidSchedulers.mainThread())
            // handled inside the sdk, not passed on to the listeners
            .filter { it !is CMBTErrorGatt133WhenWaitingForUpdateComplete }
            .filter { !isUpdateInProgress() }
            .subscribe {
                logger.logHigh("calling connect listeners with error : $it")
                connectListeners.forEach { listener ->
                    listener?.onError(it)
                }
            }

    /**
     * Pairs each level with the latest error slot and maps the pair to a public status. Nothing is
     * emitted until the error subject holds a value, which setConnectStarted provides through
     * clearErrors.
     */
    private fun observeWithConnectListener(): Disposable =
        Observable.combineLatest(connectLevel,
            combinedConnectUpdateError,
            BiFunction<ConnectLevel, ErrorWrapper<CMBTError?>, Pair<ConnectLevel, ErrorWrapper<CMBTError?>>> { ConnectLevel,
                                                                                                               combinedConnectUpdateError ->
                Pair(
                    ConnectLevel,
                    combinedConnectUpdateError
                )
            })
            .observeOn(AndroidSchedulers.mainThread())
            .map {
                when (it.first) {
                    ConnectLevel.DISPOSED -> CMBTServiceStatus.DISCONNECTED

                    ConnectLevel.DISCONNECTED -> when (combinedConnectUpdateError.value!!.error) {

                        // the connection is retried, so the disconnect is not reported to the app
                        is CMBTErrorGatt133WhenWaitingForUpdateComplete -> CMBTServiceStatus.WAITING_FOR_UPDATE_TO_COMPLETE
                        else -> CMBTServiceStatus.DISCONNECTED

                    }

                    ConnectLevel.IDLE -> CMBTServiceStatus.IDLE
                    ConnectLevel.CONNECTING_STARTED -> CMBTServiceStatus.CONNECTING
                    ConnectLevel.CONNECTED_BASIC -> CMBTServiceStatus.CONNECTING
                    ConnectLevel.CONNECTED_AUTH -> CMBTServiceStatus.CONNECTING
                    ConnectLevel.INITIALIZING_COMPLETE -> CMBTServiceStatus.CONNECTED

                    ConnectLevel.CONNECTED_WAITING_FOR_UPDATE_COMPLETE -> CMBTServiceStatus.WAITING_FOR_UPDATE_TO_COMPLETE

                    else -> when (greaterThanEqual(it.first, ConnectLevel.CONNECTED_HAVE_DEVICE_INFO)) {
                        true -> when (it.second.error) {
                            //error on server, but work around and call connected instead
                            is CMBTErrorServerDidNotReturnConfig -> CMBTServiceStatus.CONNECTED
                            else -> CMBTServiceStatus.CONNECTING
                        }
                        else -> throw NotImplementedError("listener, $it not implemented")
                    }
                }
            }
            .filter { !isUpdateInProgress() }
            .distinctUntilChanged()
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe {
                // Statuses are dropped while an update is active, and duplicates are removed only
                // after that filter. For example, CONNECTED before an update and CONNECTED again
                // after it produce just one call.
                logger.logMid("connectListener?.onNext($it)")
                connectListeners.forEach { listener ->
                    listener.onNext(it)
                }
                // Fires for both DISCONNECTED and DISPOSED levels, since both map to this status.
                if (it == CMBTServiceStatus.DISCONNECTED) {
                    disconnectListener?.onNext(true)
                }
            }


    private fun observeWithUpdateListenerForError(): Disposable =
        observeCombinedConnectUpdateError().observeOn(AndroidSchedulers.mainThread()).subscribe { updateListener?.onError(it) }

    /**
     * Delivers each change of update stage on the main thread. A listener set later gets only the
     * stages that follow.
     */
    private fun observeWithUpdateListener(): Disposable =
        firmwareUpdateLevel
            .distinctUntilChanged()
            .flatMap { Observable.just(it) }
            .observeOn(AndroidSchedulers.mainThread())
            .distinctUntilChanged()
            .subscribe {
                if (updateListener != null) {
                    val v = it.toCmbtUpdateStatus()
                    logger.logMid("observeWithUpdateListener calling update listener with : $v")
                    updateListener!!.onNext(v)
                } else {
                    logger.errorMid("observeWithUpdateListener update listener is null", null)
                }
            }


    /**
     * The lambda returns the receiver stage, so the listener sees the same UpdateStatus value
     * wrapped.
     */
    private fun UpdateStatus.toCmbtUpdateStatus(): CMBTFirmwareUpdateStatus = CMBTFirmwareUpdateStatus { this }

    private fun observeWithDtcListeners() =
        dtcStatus
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe { status -> dtcListeners.forEach { it.onNext(status) } }

    /**
     * Properties declared below this block are assigned after it runs. The subscriptions touch
     * them only on later emissions.
     */
    init {
        setupSubscriptions()
    }

    private var reachedMaxUpdateConnectRetry: Int = 0
    private var reachedMaxUpdateUploadRetry: Int = 0

    /**
     * Set by setWaitingForFirmwareComplete and cleared only by setUpdateIdle; the automatic return
     * to IDLE after COMPLETE or FAILED leaves it unchanged.
     */
    var wasWaitingForExtUpdateToComplete = false

    /**
     * Unlike isUpdateInProgress, this is true only for the UPLOADING stage.
     */
    fun isUploadInProgress(): Boolean {
        logger.logMid("isUploadInProgress ${firmwareUpdateLevel.value}")
        return firmwareUpdateLevel.value == UpdateStatus.UPLOADING
    }


    fun updateInProgressOrWaitingForExtUpdate(): Boolean =
        isUpdateInProgress() || isWaitingForExtUpdateComplete()

    /**
     * Logs every failure but forwards only CMBTError instances, which then reach listeners through
     * the error subject.
     */
    fun onConnectError(hint: String, throwable: Throwable) {
        logger.errorMid("Error $hint : ", throwable)
        if (throwable is CMBTError) {
            onConnectError(throwable)
        }
    }

    fun onConnectError(it: CMBTError) {
        combinedConnectUpdateError.onNext(ErrorWrapper(it))
    }

    fun isGettingVersionInfo(): Boolean {
        return firmwareUpdateLevel.value == UpdateStatus.GETTING_VERSION_INFO
    }

    /**
     * True after at least 10 increments. This counter goes back to 0 only through
     * resetMaxUpdateConnectRetry.
     */
    fun reachedMaxUpdateConnectRetry(): Boolean
    {
        logger.logLow("reachedMaxUpdateConnectRetry = $reachedMaxUpdateConnectRetry")
        return reachedMaxUpdateConnectRetry >= 10
    }

    fun incrementMaxUpdateConnectRetry()
    {
        reachedMaxUpdateConnectRetry++
    }

    /**
     * True after at least 5 increments. This counter goes back to 0 whenever an update reaches
     * COMPLETE or FAILED.
     */
    fun reachedMaxUpdateUploadRetry() : Boolean
    {
        logger.logLow("reachedMaxUpdateUploadRetry = $reachedMaxUpdateUploadRetry")

        return reachedMaxUpdateUploadRetry >= 5
    }

    fun incrementMaxUpdateUploadRetry()
    {
        reachedMaxUpdateUploadRetry++
    }

    fun resetMaxUpdateConnectRetry()
    {
        reachedMaxUpdateConnectRetry = 0
    }

    /**
     * True for every level whose levelNo is at or above that of CONNECTED_BASIC.
     */
    fun haveBasicConnection(): Boolean
    {
        return greaterThanEqual(connectLevel.value!!, ConnectLevel.CONNECTED_BASIC)
    }

    fun getConnectState(): String
    {
        return "${connectLevel.value}"
    }

    fun getUpdateState(): String
    {
        return "${firmwareUpdateLevel.value}"
    }


    /**
     * Clears the waiting flag as well as the stage. Emitting IDLE while already IDLE is swallowed
     * by the update listener's distinctUntilChanged.
     */
    fun setUpdateIdle() {
        wasWaitingForExtUpdateToComplete = false
        firmwareUpdateLevel.onNext(UpdateStatus.IDLE)
    }

    fun isCheckingForUpdate(): Boolean {
        return firmwareUpdateLevel.value == UpdateStatus.CHECKING_FOR_UPDATES
    }

    /**
     * Stores a DeviceInfo holding only the module, so any previous version details are dropped, as
     * in clearVersionInfo.
     */
    fun setDeviceInfo(it: CMBTModule) {
        deviceInfo.onNext(DeviceInfo(module = it))
    }

    fun setDeviceInfo(it: DeviceInfo) {
        logger.logHigh("setDeviceInfo : $it")
        deviceInfo.onNext(it)
    }

    fun getDeviceInfo(): DeviceInfo? = deviceInfo.value

    /**
     * This is the same error stream the listeners use, with the Gatt133 rewrite applied. A new
     * subscriber gets the latest uncleared error at once.
     */
    fun getUnhandledGattError(): Observable<CMBTError> = observeCombinedConnectUpdateError()

    /**
     * Replays the current DeviceInfo to each new subscriber.
     */
    fun observeDeviceInfo(): Observable<DeviceInfo> = deviceInfo

}
