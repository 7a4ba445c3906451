/*
 * Drives a device's firmware update. It waits through StateManager until the device reports
 * version info, then asks UpdateRepository for a VehicleUpdateRequest. From that request it works
 * out whether an update exists and builds the display strings for the current step. It also
 * exposes Singles that download, write the checksum and upload each file. UpdateState is shared by
 * progress, display strings and the continue flag: calcProgress advances its step counter and
 * getUpdateInfoStrings reads it. The injected fields are dereferenced with !!, so inject must run
 * before most methods are called.
 */
package com.valberex.bluetooth.library.internal.interactor

import android.app.Activity
import com.valberex.bluetooth.library.CMBTService
import com.valberex.bluetooth.library.internal.presentation.ConnectHelper
import com.valberex.bluetooth.library.internal.presentation.StateManager
import com.valberex.bluetooth.library.internal.repository.ConnectRepository
import com.valberex.bluetooth.library.internal.repository.UpdateRepository
import com.valberex.bluetooth.library.internal.repository.versionInfoReady
import com.valberex.bluetooth.library.internal.system.CMBTLogger
import com.valberex.bluetooth.library.internal.system.ConfigRepository
import com.valberex.bluetooth.library.internal.system.Injectable
import com.valberex.bluetooth.library.internal.system.Util
import com.valberex.bluetooth.library.internal.system.injection.AppComponent
import io.reactivex.Observable
import io.reactivex.ObservableSource
import io.reactivex.Single
import io.reactivex.functions.Function3
import io.reactivex.subjects.BehaviorSubject
import io.swagger.client.model.VehicleUpdateRequest
import java.io.File
import java.util.concurrent.TimeUnit
import javax.inject.Inject
import kotlin.Triple

class UpdateInteractor(
) : BaseInteractor(), Injectable<AppComponent> {

    /**
     * The injected fields stay null until inject(component) has run.
     */
    @JvmField
    @Inject
    var stateManager: StateManager? = null
    @JvmField
    @Inject
    var updateRepository: UpdateRepository? = null
    @JvmField
    @Inject
    var connectRepository: ConnectRepository? = null
    @JvmField
    @Inject
    var configRepository: ConfigRepository? = null
    @JvmField
    @Inject
    var logger : CMBTLogger? = null

    /**
     * Holds the step counter and step total shared by calcProgress, getUpdateInfoStrings and the
     * continue-updating flag, for the lifetime of this interactor.
     */
    private val updateState = UpdateState()

    override fun inject(component: AppComponent) {
        component.inject(this)
    }

    // Placeholder progress (-1) emitted while waiting between update steps.
    private fun dummyProgressValue(): Observable<Int> =
            Observable.interval(3, TimeUnit.SECONDS)
                    .take(20)
                    .map { -1 }

    /**
     * This is checked after calcProgress has already incremented the step. With numberOfSteps 3, a
     * 100 at the first step gives current step 1, so it returns true. A 100 at the last step gives
     * current step 3, so it returns false.
     */
    private fun inbetweenUpdates(progress: Int): Boolean =
            progress == 100 && updateState.currentUpdateStep.value!! < updateState.numberOfSteps

    /**
     * Each raw install percentage becomes one or more progress infos. A value of 100 first
     * advances the shared step. If more steps remain, up to 20 placeholder ticks follow at
     * 3-second intervals; otherwise a single item follows.
     */
    private fun calcProgress(stepInstallProgress: Int): ObservableSource<Int?> =
        Observable
            .just(stepInstallProgress)
            .doOnNext {
                if (it == 100) {
                    updateState.incrementStep()
                }
            }
            .concatMap {
                if (inbetweenUpdates(it)) {
                    dummyProgressValue()
                }
                else Observable.just(it)
            }
            .map {
                // The placeholder -1 is ignored here. Every emission is built from
                // stepInstallProgress and the current step, so the ticks only add timed repeats of
                // the same info.
                ProgressCalcHelper.UpdateProgressInfo(updateState.numberOfSteps, updateState.currentUpdateStep.value!!, stepInstallProgress)
            }
            .flatMap(ProgressCalcHelper.calcProgress(logger!!))
            .doOnComplete {
                logger!!.logLow("DFU Overall progress")
            }

    /**
     * Runs the steps strictly in order. concatMap subscribes to the next step only after the
     * previous one completes, so an error in one step skips all the later steps.
     */
    private fun doEachUpdateStep(updateSteps: List<Observable<Triple<CMBTService.UpdateStatus, Int, String?>>>): Observable<Triple<CMBTService.UpdateStatus, Int, String?>> =
        Observable.just(updateSteps)
            .concatMapIterable { it }
            .concatMap { it }

    /**
     * A manual check with no update fails with CMBTErrorNoUpdateAvailable. An automatic check
     * after reconnect returns never(), so the stream stays silent and does not complete.
     */
    private fun checkHasUpdates(
        vehicleUpdateRequest: VehicleUpdateRequest,
        manual: Boolean
    ): Observable<VehicleUpdateRequest> =
        if (!hasUpdate(vehicleUpdateRequest)) {
            if (manual) {
                Observable.error(CMBTService.CMBTErrorNoUpdateAvailable())
            } else {
                logger!!.logMid("No updates available after reconnect")
                Observable.never()
            }
        } else Observable.just(vehicleUpdateRequest)

    /**
     * Emits once per update info, true when its updateOrder is non-empty.
     */
    fun getupdateAvailable() : Observable<Boolean> {
        return getUpdateInfo().map {
            hasUpdate(it)
        }
    }

    /**
     * Waits for device info to exist, then for the first device info whose version info is ready.
     * take(1) means only that one device info is passed to the repository.
     */
    fun getUpdateInfo() : Observable<VehicleUpdateRequest> =
            stateManager!!.observedHasDeviceInfo()
                    .flatMap {
                        stateManager!!.observeDeviceInfo()
                                .filter { deviceInfo -> versionInfoReady(deviceInfo) }
                    }
                    .doOnNext {
                        logger?.logLow("getUpdateInfo 100")
                    }
                    .take(1)
                    .doOnNext {
                        logger?.logLow("getUpdateInfo 100")
                    }
                    .flatMap {
                            deviceInfo ->
                        logger!!.logLow("getUpdateInfo $deviceInfo")
                        updateRepository!!.getUpdateInfo(deviceInfo)
                    }

    private fun observeUpdateInfo() : Observable<VehicleUpdateRequest> =
            updateRepository!!.observeUpdateInfo()

    /**
     * A null or empty updateOrder counts as no update.
     */
    private fun hasUpdate(vehicleUpdateRequest: VehicleUpdateRequest) : Boolean =
            !vehicleUpdateRequest.updateOrder.isNullOrEmpty()

    /**
     * Unknown step names are logged as errors and yield null.
     */
    private fun getUrl(updateInfo: VehicleUpdateRequest, updateStep: String): String? {
        val url = when (updateStep) {
            "BLE" -> updateInfo.bleUpdateUrl
            "STM" -> updateInfo.stmUpdateUrl
            "EXT1" -> updateInfo.ext1UpdateUrl
            "EXT2" -> updateInfo.ext2UpdateUrl
            "NRFBL" -> updateInfo.nrfBlUpdateUrl
            else -> null
        }

        if(url == null) {
            logger!!.errorLow("getUrl step not found : $updateStep url : $url", null)
        }

        return url
    }

    private fun sizeToString(size: Long) = "$size bytes"

    /**
     * Waits until observeUpdateInfo emits, because both subjects start with defaults. After that
     * it emits whenever the info, step index or size changes. The result is [step name, file name
     * of the step's URL, size string].
     */
    fun getUpdateInfoStrings() : Observable<Array<String?>> =
            Observable.combineLatest(
                    observeUpdateInfo(),
                    updateState.currentUpdateStep,
                    updateState.nextInfoSize,
                    Function3<VehicleUpdateRequest, Int, String, Array<String?>> { vehicleUpdateRequest, urlPosition, size->
                        val ret = Array<String?>(3) {
                            when(it) {
                                0 -> getNextName(vehicleUpdateRequest, urlPosition)
                                1 -> Util.justFileName(getNextUrl(vehicleUpdateRequest, urlPosition))
                                2 -> size
                                else -> ""
                            }
                        }
                        logger!!.logMid("getUpdateInfoStrings : $urlPosition : ${ret[0]}|${ret[1]}|${ret[2]}")
                        ret
                    })

    /**
     * Returns an empty string when updateOrder is null or the index is past its end. The index
     * reaches the end once the final step has been counted, for example step 3 of 3 steps.
     */
    private fun getNextName(updateInfo: VehicleUpdateRequest, urlPosition: Int) : String {
        var name = ""
        if(updateInfo.updateOrder != null) {
            if(urlPosition < updateInfo.updateOrder.size) {
                val n = updateInfo.updateOrder[urlPosition]
                name = n
                logger!!.logLow("getNextName returning: $urlPosition > $name")
            }
        }

        return name
    }

    /**
     * Uses the same name-to-URL mapping as getUrl, but returns an empty string instead of null for
     * a missing order, an out-of-range index or an unknown name.
     */
    private fun getNextUrl(updateInfo: VehicleUpdateRequest, updateStepIndex: Int) : String {
        var url = ""
        if(!updateInfo.updateOrder.isNullOrEmpty() ) {
            if (updateStepIndex < updateInfo.updateOrder.size) {
                val name = updateInfo.updateOrder[updateStepIndex]
                if (name != null) {
                    when (name) {
                        "BLE" -> {
                            url = updateInfo.bleUpdateUrl
                        }
                        "STM" -> {
                            url = updateInfo.stmUpdateUrl
                        }
                        "EXT1" -> {
                            url = updateInfo.ext1UpdateUrl
                        }
                        "EXT2" -> {
                            url = updateInfo.ext2UpdateUrl
                        }
                        "NRFBL" -> {
                            url = updateInfo.nrfBlUpdateUrl
                        }
                    }
                }
            }
        }
        return url
    }

    /**
     * The flag starts true, and the only write shown here sets it back to true.
     */
    fun shouldContinueUpdating() : Boolean = updateState.requestMoreUpdatesAfterComplete

    fun resetsShouldContinueUpdating() {
        updateState.requestMoreUpdatesAfterComplete = true
    }

    /**
     * Step indexes are zero-based and run from 0 up to numberOfSteps inclusive. currentUpdateStep
     * is a BehaviorSubject, so late subscribers such as getUpdateInfoStrings receive the latest
     * index.
     */
    class UpdateState {
        var numberOfSteps: Int = 0
        val nextInfoSize: BehaviorSubject<String> = BehaviorSubject.createDefault("")
        val currentUpdateStep: BehaviorSubject<Int> = BehaviorSubject.createDefault(0)
        var requestMoreUpdatesAfterComplete: Boolean = true

        /**
         * Sets the starting index and the total steps for a new update run.
         */
        fun resetUpdateCount(current: Int, size: Int) {
            currentUpdateStep.onNext(current)
            numberOfSteps = size
        }

        fun incrementStep() {
            // The index never passes numberOfSteps. With 3 steps it goes 0→1→2→3, and further
            // calls leave it at 3.
            if((currentUpdateStep.value!! + 1) <= numberOfSteps)
                currentUpdateStep.onNext(currentUpdateStep.value!! + 1)
        }

        /**
         * True only while the step before the total is current. For example, index 2 of 3 steps
         * gives 2+1 == 3.
         */
        fun lastStep(): Boolean = (currentUpdateStep.value != null) && ((currentUpdateStep.value!! + 1) == numberOfSteps)
    }

    /**
     * Uses ?., so any repository that was never injected is skipped rather than throwing.
     */
    override fun dispose() {
        updateRepository?.dispose()
        connectRepository?.dispose()
        configRepository?.dispose()
    }

    /**
     * Keeps only the second element of the first pair emitted by download. If the download
     * completes without emitting, firstOrError fails the Single.
     */
    fun downloadFirmwareUpdate(updateStep: ConnectHelper.UpdateStep): Single<File> {
        return updateRepository!!
            .download(updateStep.url)
            .map { it.second }
            .firstOrError()
    }

    /**
     * With no checksum, the file passes straight through. Otherwise the file is emitted only after
     * the repository's first emission from writing the checksum.
     */
    fun setFirmwareUpdateChecksum(updateStep: ConnectHelper.UpdateStep, file: File): Single<File> {

        return if (updateStep.checksum == null) {
            Single.just(file)
        } else {
            logger?.logLow("Writing checksum ${updateStep.checksum}")
            updateRepository!!.setUpdateChecksum(updateStep.checksum)
                .map { file }
                .firstOrError()
        }
    }

    /**
     * The !! on the repository result throws if updateFirmware returns null.
     */
    fun startFirmwareUpload(
        needBackgroundService: Boolean,
        file: File,
        notificationClickActivity: Class<out Activity>?
    ): Single<Boolean> =
            updateRepository!!.updateFirmware(needBackgroundService, file, notificationClickActivity)!!
}

/**
 * Wraps the checksum in a fixed prefix and suffix chosen by type. For example, STM with "ABCD"
 * gives "F0CC01ABCD000000", and EXT2 with "ABCD" gives "F0CC80ABCD020000". Any other type throws a
 * RuntimeException.
 */
fun getCheckSum(type: String, checkSum: String) = when (type) {
    "STM" -> "F0CC01" + checkSum + "000000"
    "EXT1" -> "F0CC80" + checkSum + "010000"
    "EXT2" -> "F0CC80" + checkSum + "020000"
    else -> {
        throw RuntimeException("getCheckSum type not implemented : $type")
    }
}
