/*
 * Drives a module's Bluetooth connection and firmware update as RxJava chains. getConnection finds
 * the module, either cached or by a 30-second scan, then connects, validates services and
 * authenticates, and polls version info every 5 seconds until no external update is pending;
 * initialize then fetches config, fills the write cache and starts data collection. A firmware
 * update turns the server's update order into steps and runs them in repeated passes, stopping
 * when a pass gets an empty list. A subscription created in init reacts to unhandled GATT errors
 * by dropping the cached module and picking a recovery path based on update state. StateManager
 * holds the shared connect, update and DTC state; connectDisposables holds connect-time work and
 * is replaced on every disconnect, while persistentDisposables and updateDisposable last until
 * dispose.
 */
package com.valberex.bluetooth.library.internal.presentation

import android.app.Activity
import android.content.Context
import android.content.pm.PackageManager
import android.os.Build

import com.valberex.bluetooth.library.CMBTDiscoveryListener
import com.valberex.bluetooth.library.CMBTError
import com.valberex.bluetooth.library.CMBTModule
import com.valberex.bluetooth.library.CMBTService.CMBTDtcStatus
import com.valberex.bluetooth.library.CMBTService.CMBTErrorCouldNotReconnectAfterUpdate
import com.valberex.bluetooth.library.CMBTService.CMBTErrorDtcAlreadyInProgress
import com.valberex.bluetooth.library.CMBTService.CMBTErrorNotAuthenticated
import com.valberex.bluetooth.library.CMBTService.CMBTErrorDeviceNotSupported
import com.valberex.bluetooth.library.CMBTService.CMBTErrorGatt133WhenWaitingForUpdateComplete
import com.valberex.bluetooth.library.CMBTService.CMBTErrorModuleNotConnected
import com.valberex.bluetooth.library.CMBTService.CMBTErrorModuleNotFound
import com.valberex.bluetooth.library.CMBTService.CMBTErrorNoInternet
import com.valberex.bluetooth.library.CMBTService.CMBTErrorNoValidApiKey
import com.valberex.bluetooth.library.CMBTService.CMBTErrorServerDidNotReturnConfig
import com.valberex.bluetooth.library.CMBTService.CMBTErrorUpdateAlreadyInProgress
import com.valberex.bluetooth.library.internal.dataAccess.BTScannerAccess
import com.valberex.bluetooth.library.internal.dataAccess.CMBTConfigImp
import com.valberex.bluetooth.library.internal.interactor.ConnectInteractor
import com.valberex.bluetooth.library.internal.interactor.DataToCloudInteractor
import com.valberex.bluetooth.library.internal.interactor.UpdateInteractor
import com.valberex.bluetooth.library.internal.interactor.getCheckSum
import com.valberex.bluetooth.library.internal.presentation.CMBTServiceImp.CMBTErrorDisconnectDuringRefreshServices
import com.valberex.bluetooth.library.internal.system.CMBTLogger
import com.valberex.bluetooth.library.internal.system.ConfigRepository
import com.valberex.bluetooth.library.internal.system.diagnoseBtPermissions
import com.valberex.bluetooth.library.internal.system.Util
import com.valberex.bluetooth.library.internal.types.CMBTModuleImp
import com.valberex.bluetooth.library.internal.types.DeviceInfo

import io.reactivex.Observable
import io.reactivex.Single
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable
import io.reactivex.disposables.Disposables
import io.reactivex.functions.Function
import io.reactivex.schedulers.Schedulers
import io.swagger.client.model.VehicleUpdateRequest

import java.util.concurrent.TimeUnit
import java.util.concurrent.TimeoutException

class ConnectHelper(
        private val logger: CMBTLogger,
        private val connectInteractor: ConnectInteractor,
        val stateManager: StateManager,
        private val updateInteractor: UpdateInteractor,
        private val btScanner: BTScannerAccess,
        private val dataToCloudInteractor: DataToCloudInteractor,
        private val configRepository: ConfigRepository,
        private val moduleCache: ModuleCache) {

    private var disposed = false
    private var disposing = false
    /**
     * Starts as an already-disposed handle, so the first startFirmwareUpdate pass can call
     * dispose() on it without a null check.
     */
    private var updateDisposable: Disposable = Disposables.disposed()
    /**
     * A var because a disposed CompositeDisposable disposes anything added later, so disconnect
     * and dispose swap in a fresh one after clearing it.
     */
    private var connectDisposables = CompositeDisposable()
    /**
     * Stored by the public startFirmwareUpdate so that resumeUpdate can restart an update with the
     * same background-service option and notification activity.
     */
    private var needBackgroundService = false
    private var notificationClickActivity: Class<out Activity>? = null
    /**
     * Holds only the GATT error subscription from init; disconnect leaves it alone and only
     * dispose ends it.
     */
    private val persistentDisposables = CompositeDisposable()

//*************************************
// begin UPDATE section
//*************************************

    private var handlingError = false

    /**
     * Disconnects when subscribed and emits a single true, which lets the init subscription clear
     * handlingError.
     */
    private fun handleGeneralError(): Observable<Boolean> {
        return Observable.create { emitter ->
            disconnect()
            emitter.onNext(true)
            emitter.onComplete()
        }
    }

    /**
     * Emits true without disconnecting, so a missing server config only clears handlingError and
     * the connection is kept.
     */
    private fun handleNoConfigError(): Observable<Boolean> {
        return Observable.just(true)
    }

    /**
     * All work runs inside create, so the branch is chosen from the update state at subscription
     * time rather than when the error was raised.
     */
    private fun handleErrorWhenWaitingForUpdateComplete(): Observable<Boolean> {
        return Observable.create { emitter ->
            if (stateManager.isUpdateInProgress()) {
                // if the update process was after installing an external update
                // and the module rebooted.
                updateComplete()
            } else {
                // if the connect process was waiting for an update to install
                // and the module rebooted
                connectAndInitialize()
            }

            emitter.onNext(true)
            emitter.onComplete()
        }
    }

    /**
     * Recovery after a GATT error during an update. It optionally removes the bond and disconnects
     * when subscribed, then waits up to 2 seconds for a disconnected signal. It keeps one value
     * and waits 15 more seconds before either giving up or resuming the update. The bond removal
     * and disconnect run only when init's flatMap subscribes to this path.
     */
    private fun handleErrorsDuringUpdate(shouldRemoveBond: Boolean): Observable<Boolean> {
        logger.logMid("handleErrorsDuringUpdate 100")
        return stateManager.observeDisconnected()
                .doOnNext { logger.logMid("handleErrorsDuringUpdate 200") }
                .doOnSubscribe {
                    // shouldRemoveBond is false only when the error was a disconnect during
                    // service refresh; in that case the bond is kept and only the link is dropped.
                    if (shouldRemoveBond) {
                        removeBond()
                    }
                    disconnect()
                }
                .doOnNext { logger.logMid("handleErrorsDuringUpdate 300") }
                .timeout(2, TimeUnit.SECONDS)
                .doOnNext { logger.logMid("handleErrorsDuringUpdate 400") }
                .onErrorReturn {
                    // If no disconnected signal comes within 2 seconds, the state is forced to
                    // disconnected and false is emitted instead of an error, so the chain still
                    // reaches the retry decision below.
                    stateManager.setDisconnected()
                    false
                }
                .doOnNext { logger.logMid("handleErrorsDuringUpdate 500") }
                .take(1)
                .doOnNext { logger.logMid("handleErrorsDuringUpdate 600") }
                .delay(15, TimeUnit.SECONDS)
                .doOnNext { logger.logMid("handleErrorsDuringUpdate 700") }
                .doOnError { logger.errorMid("Handling error 100", null) }
                .doOnNext {
                    // Retry decision. While the retry limit is not reached, the counter is
                    // incremented and the update restarts. Once it is reached,
                    // CMBTErrorCouldNotReconnectAfterUpdate is reported and the update is marked
                    // failed, with no further restart.
                    if (stateManager.reachedMaxUpdateUploadRetry()) {
                        stateManager.updateError(CMBTErrorCouldNotReconnectAfterUpdate())
                        stateManager.setFirmwareUpdateFailed()
                    } else {
                        stateManager.incrementMaxUpdateUploadRetry()
                        resumeUpdate()
                    }
                }
                .doOnNext { logger.logMid("handleErrorsDuringUpdate 800") }
    }

    private fun removeBond() {
        connectInteractor.removeBond()
    }

    /**
     * If the interrupted update was waiting for an external update, it is first finished, which
     * also disconnects, and the flag is cleared. The update state is then set idle before
     * restarting, because prepareUpdateBatch begins by rejecting when the state manager reports an
     * update in progress.
     */
    private fun resumeUpdate() {
        logger.logMid("*** resumeUpdate")
        if (stateManager.wasWaitingForExtUpdateToComplete) {
            updateComplete()
            stateManager.wasWaitingForExtUpdateToComplete = false
        }
        stateManager.setUpdateIdle()
        startFirmwareUpdate()
    }

//*************************************
// end UPDATE section
//*************************************

    init {
        // The 2-second delay comes before the filter, so handlingError is checked at the end of
        // the delay. Errors that arrive while a recovery is running are dropped rather than
        // queued, and CMBTErrorModuleNotConnected is never handled here.
        persistentDisposables.add(stateManager
                .getUnhandledGattError()
                .delay(2, TimeUnit.SECONDS)
                .filter { error ->
                    val canHandle = !handlingError && error !is CMBTErrorModuleNotConnected
                    logger.errorMid("Handling error filter = $canHandle, !handlingError = ${!handlingError}, !CMBTErrorModuleNotConnected = ${error !is CMBTErrorModuleNotConnected}", null)
                    canHandle
                }
                .doOnNext { error ->
                    logger.errorMid("Handling error $error, ${stateManager.getConnectState()}, ${stateManager.getUpdateState()}, handlingAlready:$handlingError", null)
                    // Set before flatMap subscribes to a recovery observable. It stays true until
                    // that observable emits or fails, which blocks further errors at the filter.
                    handlingError = true
                }
                .flatMap { error ->
                    logger.logMid("deleting module from cache")
                    // Removes the cached entry so that the next connectStepGetModule does not
                    // reuse stale scan data for this serial.
                    moduleCache.deleteModule(stateManager.getSerial())
                    // Branch order matters. A CMBTErrorGatt133WhenWaitingForUpdateComplete always
                    // takes the second branch, even during an update. For example, a
                    // refresh-services disconnect during an update takes the first branch with
                    // shouldRemoveBond false, and a config error outside an update takes the
                    // third.
                    when {
                        stateManager.isUpdateInProgress() && error !is CMBTErrorGatt133WhenWaitingForUpdateComplete -> {
                            handleErrorsDuringUpdate(error !is CMBTErrorDisconnectDuringRefreshServices)
                        }
                        error is CMBTErrorGatt133WhenWaitingForUpdateComplete -> {
                            handleErrorWhenWaitingForUpdateComplete()
                        }
                        error is CMBTErrorServerDidNotReturnConfig -> {
                            handleNoConfigError()
                        }
                        else -> handleGeneralError()
                    }
                }
                .subscribe({ handlingError = false },
                        {
                            // The flag is cleared on the error path as well as on each emitted
                            // value, so handling is not blocked by a flag that stays true.
                            handlingError = false
                        })
        )
    }

    /**
     * Reads the API key from the app manifest. A failed package lookup is reported to connect
     * listeners as CMBTErrorNoValidApiKey instead of being thrown to the caller.
     */
    fun setupApiKey(context: Context) {
        try {
            connectInteractor.setApiKey(Util.getApiKeyFromAppManifest(context))
        } catch (e: PackageManager.NameNotFoundException) {
            stateManager.onConnectError(CMBTErrorNoValidApiKey())
        }
    }

    /**
     * Emits the first discovered module whose serial equals moduleId, then completes; all other
     * modules are ignored. Scanning starts on subscription and is stopped on a match, on a scanner
     * error, on cancellation and on any error that reaches the last handler. After 30 seconds
     * without a match, the TimeoutException becomes CMBTErrorModuleNotFound.
     */
    private fun scanForModuleWithId(moduleId: String): Observable<CMBTModule> {
        logger.logHigh("scanForModuleWithId : $moduleId")
        return Observable.create<CMBTModule> { emitter ->
            emitter.setCancellable { btScanner.stopLeScan() }
            btScanner.setDiscoveryListener(object : CMBTDiscoveryListener {
                override fun onModuleDiscovered(cmModule: CMBTModule) {
                    // The cast means every discovered module must be a CMBTModuleImp for the
                    // serial comparison to run.
                    if ((cmModule as CMBTModuleImp).serial == moduleId) {
                        btScanner.stopLeScan()
                        logger.logHigh("found module : $cmModule")
                        emitter.onNext(cmModule)
                        emitter.onComplete()
                    }
                }

                override fun onModulesCleared() {
                }

                override fun onError(error: CMBTError?) {
                    btScanner.stopLeScan()
                    emitter.onError(error!!)
                }
            })
        }
                .doOnSubscribe { btScanner.startLeScan("internal") }
                .compose(Util.timeoutOnce<CMBTModule>(30, TimeUnit.SECONDS))
                .onErrorResumeNext(Function<Throwable, Observable<CMBTModule>> { e ->
                    if (e is TimeoutException) {
                        // Only timeouts are mapped to ModuleNotFound; scanner errors pass through
                        // unchanged.
                        Observable.error(CMBTErrorModuleNotFound())
                    } else {
                        Observable.error(e)
                    }
                })
                .onErrorResumeNext(Function<Throwable, Observable<CMBTModule>> { e ->
                    btScanner.stopLeScan()
                    // This handler sees every error, including the ModuleNotFound produced just
                    // above, so the scan is stopped on every failure path.
                    Observable.error(e)
                })
    }

    /**
     * Starts collecting data from the module and uploading it, but only when no DTC run is in
     * progress. The status goes IN_PROGRESS, then COMPLETE and IDLE on success, or straight to
     * IDLE on error. The work sits in connectDisposables, so disconnect cancels it. When a run is
     * already active, only a manual request notifies listeners; the automatic start during
     * initialize is skipped silently.
     */
    fun startDtcInternal(manual: Boolean) {
        if (!CMBTServiceHelper.dtcInProgress(stateManager, logger)) {
            logger.logHigh("STARTING DTC")
            stateManager.dtcStatus.onNext(CMBTDtcStatus.IN_PROGRESS)
            connectDisposables.add(
                    dataToCloudInteractor.startCollectingData(stateManager.getSerial(), 3)
                            .compose(sanitiseThreads<Boolean>())
                            .doOnNext { b -> logger.logMid("DTC downloaded data from bike : $b") }
                            .flatMapCompletable { dataToCloudInteractor.upload(stateManager.getSerial()) }
                            .subscribe(
                                    {
                                        // COMPLETE and IDLE are emitted back to back, so status
                                        // observers see the completion before the status returns
                                        // to idle.
                                        stateManager.dtcStatus.onNext(CMBTDtcStatus.COMPLETE)
                                        logger.logHigh("DTC upload done")
                                        stateManager.dtcStatus.onNext(CMBTDtcStatus.IDLE)

                                    },
                                    { throwable ->
                                        logger.errorMid("DTC error " + throwable, null)
                                        stateManager.dtcStatus.onNext(CMBTDtcStatus.IDLE)
                                    })
            )
        } else if (manual) {
            logger.errorHigh("DTC already running", null)
            val error = CMBTErrorDtcAlreadyInProgress()
            // Iterates a copy of the listeners, so a listener that changes the list inside onError
            // does not disturb the loop.
            stateManager.dtcListeners.toList().forEach { it.onError(error) }
        }
    }

    /**
     * Only logs system and permission diagnostics; it always succeeds with true.
     */
    fun connectStepPrintDiagnosticInfo(context: Context): Single<Boolean> {
        logger.logHigh("connectStepPrintDiagnosticInfo [" + stateManager.getModule() + "] " + this)
        logger.logHigh(Util.getSystemInfoString())
        diagnoseBtPermissions(logger, context)
        return Single.just(true)
    }

    private fun connectStepGetModule(serial: String): Single<CMBTModule> {
        logger.logHigh("    CMBTService.connectStepGetModule")
        val module = moduleCache.getModuleFromStore(serial)
        logger.logHigh("Cached module found: $module currentTime: ${Util.getNow()}")

        return when {
            // The cached module is reused unless it needs a fresh scan; a scan returns the first
            // matching module, or fails with ModuleNotFound.
            module != null && !needAndroid10Workaround(module) -> Single.just<CMBTModule>(module)
            else -> scanForModuleWithId(serial)
                    .firstOrError()
        }
    }

    /**
     * A cached module needs a new scan if it has no scan date, or on Android 10 (API 29)
     * if it was scanned more than 30 seconds ago.
     */
    private fun needAndroid10Workaround(module: CMBTModuleImp): Boolean {
        val now = Util.getNow()
        val scanDate1 = module.scanDate1
        // For example, on SDK 29 with scanDate1 = 1,000,000 and now = 1,031,000: 1,031,000 −
        // 1,030,000 = 1,000 > 0, so the module is scanned again. At now = 1,030,000 the result is
        // 0 and the cache is used. On other SDK levels, only a missing scan date forces a scan.
        return scanDate1 == null || Build.VERSION.SDK_INT == 29 && now - (scanDate1 + 30000) > 0
    }


    private fun connectStepConnectProper(cmModule: CMBTModule): Single<Boolean> {
        logger.logHigh("    CMBTService.connectStepConnectProper")
        return connectInteractor.connect(cmModule)
                .firstOrError()
    }

    private fun connectStepValidateServices(): Single<Boolean> {
        logger.logHigh("    CMBTService.connectStepValidateServices")
        return connectInteractor.validatedRefreshServices().firstOrError()
    }

    private fun connectStepAuthenticate(): Single<Boolean> {
        logger.logHigh("    CMBTService.connectStepAuthenticate")
        return connectInteractor.authenticate().firstOrError()
    }

    private fun connectStepGetVersionInfo(): Observable<DeviceInfo> {
        logger.logHigh("    CMBTService.connectStepGetVersionInfo")
        return connectInteractor.getCombinedVersionInfo(stateManager.getModule())
                .doOnError { e -> logger.errorHigh("connectStepGetVersionInfo error 100", e) }
                .doOnNext { info -> logger?.logLow("Debug connectStepGetVersionInfo() getCombinedVersionInfo emitted: " + info) }
    }

    private fun connectStepGetConfig(deviceInfo: DeviceInfo): Single<CMBTConfigImp> {
        logger.logHigh("    CMBTService.connectStepGetConfig")
        return connectInteractor.getConfig(deviceInfo, stateManager.getModule()).firstOrError()
    }

    private fun connectStepSetupCache(cmbtConfigImp: CMBTConfigImp): Single<Boolean> {
        logger.logHigh("    CMBTService.connectStepSetupCache")
        return connectInteractor.populateWriteCache(cmbtConfigImp).firstOrError()
    }


    /**
     * DTC is started as a side effect and this step always succeeds, so DTC problems never fail
     * initialize.
     */
    private fun connectStepStartDTC(): Single<Boolean> {
        logger.logHigh("    CMBTService.connectStepStartDTC")
        startDtcInternal(false)
        return Single.just(true)
    }

    /**
     * Emits true without doing any work; initialize marks initialising complete right after it.
     */
    private fun connectStepConnected(): Single<Boolean> {
        logger.logHigh("    CMBTService.connectStepConnected")
        return Single.just(true)
    }


    /**
     * Performs an amalgamation of connect/refresh services/authenticate, returns a Single
     * of type status meaning have connection, but not necessarily validated etc.
     */
    fun getConnection(): Single<Boolean> {
        logger.logHigh("CMBTService.connect__________________________")
        // A second caller does not start a parallel connect. It gets the first
        // initialising-complete signal from the connect that is already running.
        if (stateManager.connectingOrConnected()) {
            logger.logHigh("CMBTService.connect already in progress " + stateManager.getConnectState())
            return stateManager.observeInitialisingComplete().firstOrError()
        }
        // The state is marked as started before the chain is built, so a call that arrives during
        // the chain takes the early return above.
        stateManager.setConnectStarted()
        logger.logHigh("CMBTService.connect starting")
        // Any failure in the chain is logged and reported through the state manager. The whole
        // chain, starting again from module lookup, is retried only while the state manager
        // reports waiting for an external update. Every other error is swallowed into
        // Single.never, so callers see neither success nor an error.
        return connectStepGetModule(stateManager.getSerial())
                .doOnSuccess { module -> stateManager.setDeviceInfo(module) }
                .flatMap { module -> connectStepConnectProper(module) }
                .doOnSuccess { stateManager.setConnectedBasic() }
                .flatMap { connectStepValidateServices() }
                .flatMap { valid -> if (valid) connectStepAuthenticate() else Single.error(CMBTErrorDeviceNotSupported()) }
                .flatMap { authed -> if (authed) Single.just(true) else Single.error(CMBTErrorNotAuthenticated()) }
                // poll version info until no external update is pending
                .flatMap {
                    // The first tick comes 5 seconds after authentication, so version info always
                    // arrives at least 5 seconds later. Because ticks are flatMapped, a fetch
                    // slower than 5 seconds can overlap the next one. firstOrError ends the
                    // interval at the first tick whose info shows no pending external update.
                    Observable.interval(5, TimeUnit.SECONDS)
                            .flatMap {
                                connectStepGetVersionInfo()
                                        .doOnError { logger.errorHigh("CMBTService.connect error 100", null) }
                                        .doOnNext { info ->
                                            logger?.logLow("Debug getConnection connectStepGetVersionInfo emitted 100")
                                            stateManager.setDeviceInfo(info)
                                            // A version of -1 means that part is still updating.
                                            // For example, ext1Version = 3 and ext2Version = -1
                                            // sets the waiting state, the filter drops the tick
                                            // and polling continues.
                                            if (info.ext1Version != -1 && info.ext2Version != -1) {
                                                stateManager.setConnectedHaveDeviceInfo()
                                            } else {
                                                stateManager.setWaitingForFirmwareComplete()
                                            }
                                            logger?.logLow("Debug getConnection connectStepGetVersionInfo emitted 200")
                                        }
                            }
                            .filter { !stateManager.isWaitingForExtUpdateComplete() }
                            .map { true }
                            .firstOrError()
                }
                .doOnError { e ->
                    logger.errorHigh("CMBTService.connect error $e", e)
                    // Only a failed scan resets the state to disconnected here; every CMBTError,
                    // including that one, is reported to connect listeners.
                    if (e is CMBTErrorModuleNotFound) stateManager.setDisconnected()
                    if (e is CMBTError) stateManager.onConnectError(e)
                }
                .retry { e -> stateManager.isWaitingForExtUpdateComplete() }
                .onErrorResumeNext { e -> Single.never<Boolean>() }
    }

    /**
     * Performs an amalgamation of getDeviceInfo/getConfig/cache population, returns a Single
     * of type status meaning do we have config dto etc
     */
    fun initialize(): Single<Boolean> {
        // Runs after getConnection. It fetches version info, then config, then fills the write
        // cache, and advances the state manager after each step succeeds. Unlike getConnection,
        // errors reach the subscriber unchanged.
        logger.logHigh("CMBTService.initialize__________________________")
        return connectStepGetVersionInfo().firstOrError()
                .doOnSuccess { info ->
                    stateManager.setDeviceInfo(info)
                    stateManager.setConnectedHaveDeviceInfo()
                }
                .flatMap { connectStepGetConfig(it) }
                .doOnSuccess { stateManager.initializingHaveConfig() }
                .flatMap { connectStepSetupCache(it) }
                .doOnSuccess { stateManager.initializingHaveCache() }
                .flatMap { connectStepConnected() }
                .doOnSuccess { stateManager.initializingComplete() }
                .flatMap { connectStepStartDTC() }
    }

    /**
     * Disposes any previous run, then repeats prepareUpdateBatch until a pass finds nothing to do.
     * In each pass, firstOrError takes the first finished step and cancels the rest, so only one
     * step runs per pass and the next pass asks for a fresh batch. For example, an order of BLE
     * then STM runs BLE; the repeat fetches update info again, and a pass that gets an empty list
     * completes the update and ends the loop.
     */
    private fun startFirmwareUpdate() {
        var done = false
        var didSomething = false
        updateDisposable.dispose()
        updateDisposable = prepareUpdateBatch()
                .subscribeOn(Schedulers.io())
                .doOnSuccess { list -> logger.logHigh("FirmwareUpdate have batch : " + list) }
                .flatMap { list ->
                    if (list.isEmpty()) {
                        // done and didSomething are local to this call. In the empty-batch result,
                        // didSomething is true only if an earlier pass of the same call ran a
                        // step.
                        updateComplete()
                        done = true
                        return@flatMap Single.just<Boolean>(
                                didSomething
                        )
                    }
                    Observable.just<List<UpdateStep>>(list)
                            .concatMapIterable { updateSteps -> updateSteps }
                            .doOnNext { logger.logHigh("FirmwareUpdate starting step : it") }
                            .concatMapSingle { updateStep ->
                                doUpdateStep(needBackgroundService, updateStep, notificationClickActivity)
                                        .doOnSuccess { it -> logger.logHigh("FirmwareUpdate step complete") }
                            }
                            .map {
                                didSomething = true
                                didSomething
                            }
                            .firstOrError()
                            .doOnSuccess { logger.logHigh("FirmwareUpdate after step") }
                }
                .doOnSuccess { logger.logHigh("FirmwareUpdate before repeat: done:$done") }
                .repeatUntil {
                    // Checked after each successful pass; any error ends the repeat and is passed
                    // to updateError in the subscriber.
                    done
                }
                .doOnNext { logger.logHigh("FirmwareUpdate after repeat: done:$done") }
                .subscribe(
                        {
                        },
                        { e ->
                            stateManager.updateError(e)
                        }
                )
    }

    /**
     * Marks the update complete, disposes updateDisposable and disconnects. When reached from the
     * empty-batch branch of startFirmwareUpdate, it disposes the chain that is currently running,
     * so values emitted after it by that pass are dropped.
     */
    private fun updateComplete() {
        logger.logHigh("FirmwareUpdate totally complete")
        stateManager.setFirmwareUpdateComplete()
        updateDisposable.dispose()
        disconnect()
    }

    /**
     * Public entry point. It resets the retry counter and stores the options that resumeUpdate
     * reuses when a GATT error interrupts the update.
     */
    fun startFirmwareUpdate(needBackgroundService: Boolean, notificationClickActivity: Class<out Activity>?) {
        stateManager.resetMaxUpdateConnectRetry()
        this.needBackgroundService = needBackgroundService
        this.notificationClickActivity = notificationClickActivity
        startFirmwareUpdate()
    }

    /**
     * Download, then checksum, then upload, in that order. The state changes to downloading as
     * soon as the step is reached, and to uploading only once the checksummed file is ready.
     */
    private fun doUpdateStep(needBackgroundService: Boolean, updateStep: UpdateStep, notificationClickActivity: Class<out Activity>?): Single<Boolean> {
        stateManager.setFirmwareUpdateDownloads()
        return updateInteractor.downloadFirmwareUpdate(updateStep)
                .flatMap { file -> updateInteractor.setFirmwareUpdateChecksum(updateStep, file) }
                .flatMap { file ->
                    stateManager.setFirmwareUpdateUploading()
                    updateInteractor.startFirmwareUpload(needBackgroundService, file, notificationClickActivity)
                }
    }

    /**
     * The checks run in order: no update already running, internet available, connection and
     * version info, then server update info. validateUpdateNotAlreadyInProgress is evaluated once
     * when this method is called, so repeat passes resubscribe its stored result. The later checks
     * sit inside flatMap and run again on every pass.
     */
    private fun prepareUpdateBatch(): Single<List<UpdateStep>> {

        return validateUpdateNotAlreadyInProgress()
                .doOnSuccess { b -> logger.logHigh("FirmwareUpdate prepare after validateUpdateNotAlreadyInProgress $b") }
                .flatMap { validateHaveInternetConnection() }
                .doOnSuccess { b ->
                    stateManager.setFirmwareUpdateGettingVersionInfo()
                    logger.logHigh("FirmwareUpdate prepare after validateHaveInternetConnection $b")
                }
                .doOnError { e -> logger.errorHigh("FirmwareUpdate prepare after validateHaveInternetConnection failed $e", e) }
                .flatMap {
                    stateManager.setFirmwareUpdateCheckForUpdates()
                    getVersionInfo()
                }
                .doOnSuccess { info -> logger.logHigh("FirmwareUpdate prepare after getVersionInfo $info") }
                .flatMap { getUpdateInfo() }
                .doOnSuccess { info -> logger.logHigh("FirmwareUpdate prepare after getUpdateInfo $info") }

    }

    /**
     * Gives the server request 20 seconds before a timeout error, then turns the response into
     * ordered update steps.
     */
    private fun getUpdateInfo(): Single<List<UpdateStep>> {
        logger.logLow("getUpdateInfo() 100")
        return updateInteractor.getUpdateInfo()
                .compose(Util.timeoutOnce<VehicleUpdateRequest>(20, TimeUnit.SECONDS))
                .map { vehicleUpdateRequest ->
                    logger.logLow("getUpdateInfo() 200")
                    toUpdateSteps(vehicleUpdateRequest)
                }
                .doOnNext { logger.logLow("getUpdateInfo() 300") }
                .doOnError { e -> logger.errorLow("getUpdateInfo() 300 $e", e) }
                .firstOrError()
                .doOnSuccess { logger.logLow("getUpdateInfo() 400") }
                .doOnError { e -> logger.errorLow("getUpdateInfo() 400 $e", e) }
    }

    /**
     * Keeps the server's order and keeps duplicate entries as separate steps. Unknown types are
     * logged and skipped. A null or empty order gives an empty list, which completes the update.
     * For example, the order STM, FOO, BLE yields an STM step with a checksum and a BLE step
     * without one.
     */
    private fun toUpdateSteps(it: VehicleUpdateRequest): List<UpdateStep> {
        val list = mutableListOf<UpdateStep>()
        if (it.getUpdateOrder() != null && it.getUpdateOrder().isEmpty().not()) {
            for (string in it.getUpdateOrder()) {
                when (string) {
                    "BLE" -> {
                        val bleUpdateUrl = it.getBleUpdateUrl()
                        list.add(UpdateStep(string, bleUpdateUrl, null))
                    }
                    "STM" -> {
                        val stmUpdateUrl = it.getStmUpdateUrl()
                        val stmChecksum = it.getStmChecksum()
                        // The checksum is derived from both the update type and the server value;
                        // BLE and NRFBL steps carry null instead.
                        val checkSum = getCheckSum(string, stmChecksum)
                        list.add(UpdateStep(string, stmUpdateUrl, checkSum))
                    }
                    "EXT1" -> {
                        val ext1UpdateUrl = it.getExt1UpdateUrl()
                        val ext1Checksum = it.getExt1Checksum()
                        val checkSum = getCheckSum(string, ext1Checksum)
                        list.add(UpdateStep(string, ext1UpdateUrl, checkSum))
                    }
                    "EXT2" -> {
                        val ext2UpdateUrl = it.getExt2UpdateUrl()
                        val ext2Checksum = it.getExt2Checksum()
                        val checkSum = getCheckSum(string, ext2Checksum)
                        list.add(UpdateStep(string, ext2UpdateUrl, checkSum))
                    }
                    "NRFBL" -> {
                        val nrfBlUpdateUrl = it.getNrfBlUpdateUrl()
                        list.add(UpdateStep(string, nrfBlUpdateUrl, null))
                    }
                else -> logger.errorHigh("Update type not recognised $string", null)
                }
            }
        }
        return list
    }

    /**
     * Races the current connection attempt against a fresh getConnection started by the next
     * unhandled GATT error. The first of the two to succeed wins, and version info is then read
     * from the module.
     */
    private fun getVersionInfo(): Single<DeviceInfo> {
        return Single.merge(
                getConnection(),
                stateManager
                        .getUnhandledGattError()
                        .flatMapSingle { getConnection() }
                        .firstOrError())
                .firstOrError()
                .flatMap { connectStepGetVersionInfo().firstOrError() }
    }

    private fun validateHaveInternetConnection(): Single<Boolean> {
        return if (Util.haveInternet()) {
            Single.just(true)
        } else {
            Single.error<Boolean>(CMBTErrorNoInternet())
        }
    }

    /**
     * Rejects both a running update and a state still waiting for an external update to finish.
     */
    private fun validateUpdateNotAlreadyInProgress(): Single<Boolean> {
        return if (stateManager.updateInProgressOrWaitingForExtUpdate()) {
            Single.error<Boolean>(CMBTErrorUpdateAlreadyInProgress())
        } else {
            Single.just(true)
        }
    }


    /**
     * Tears down the link and the config repository, then cancels connect-time work such as DTC
     * and any pending connectAndInitialize. updateDisposable and the GATT error subscription stay
     * active, so an update or its recovery can call this and carry on.
     */
    fun disconnect() {
        logger.logHigh("connectHelper.disconnect() called")
        connectInteractor.disconnect()
        configRepository.disconnect()

        if (!connectDisposables.isDisposed) {
            connectDisposables.dispose()
            connectDisposables = CompositeDisposable()
        }
    }

    /**
     * Marks this helper as disposed and disposes connectDisposables.
     */
    fun dispose() {
        // connectDisposables is cleared here, and the gatt error subscription and
        // updateDisposable are disposed as well.
        disposed = true
        // Ends the GATT error subscription; after this, errors are no longer recovered
        // automatically.
        persistentDisposables.dispose()
        updateDisposable.dispose()
        if (!connectDisposables.isDisposed) {
            connectDisposables.dispose()
            connectDisposables = CompositeDisposable()
        }
    }

    fun disposing() {
        disposing = true
    }

    /**
     * initialize runs only after getConnection succeeds. Adding the chain to connectDisposables
     * means disconnect cancels a connection that is still pending.
     */
    fun connectAndInitialize() {
        connectDisposables.add(getConnection()
                .flatMap { initialize() }
                .subscribe())
    }

    /**
     * One firmware step built from the server's update order; checksum is null for BLE and NRFBL
     * steps.
     */
    data class UpdateStep(val updateType: String,
                          val url: String,
                          val checksum: String?)
}
