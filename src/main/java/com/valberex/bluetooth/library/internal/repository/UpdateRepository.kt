/*
 * Coordinates firmware updates. It fetches update info from the config API and replays the latest
 * request to observers. It downloads the update file on the IO scheduler, runs the DFU update
 * against the module currently held by the state manager, and writes an update checksum to the
 * device. All collaborators are field-injected by inject, and every method except dispose and
 * observeUpdateInfo dereferences them with !!, so inject must come first.
 */
package com.valberex.bluetooth.library.internal.repository

import android.app.Activity
import android.content.Context
import android.util.Pair
import com.valberex.bluetooth.library.internal.dataAccess.CMBTAccess
import com.valberex.bluetooth.library.internal.dataAccess.CMBTAccess.OperationType
import com.valberex.bluetooth.library.internal.dataAccess.CMBTAccess.ServiceType
import com.valberex.bluetooth.library.internal.dataAccess.ConfigApiAccessImp
import com.valberex.bluetooth.library.internal.dataAccess.DfuUpdaterAccessImp
import com.valberex.bluetooth.library.internal.dataAccess.UpdateFileAccessImp
import com.valberex.bluetooth.library.internal.presentation.StateManager
import com.valberex.bluetooth.library.internal.system.BitWiseUtil
import com.valberex.bluetooth.library.internal.system.CMBTLogger
import com.valberex.bluetooth.library.internal.system.Injectable
import com.valberex.bluetooth.library.internal.system.injection.AppComponent
import com.valberex.bluetooth.library.internal.types.DeviceInfo
import io.reactivex.Observable
import io.reactivex.Single
import io.reactivex.schedulers.Schedulers
import io.reactivex.subjects.BehaviorSubject
import io.swagger.client.model.VehicleUpdateRequest
import java.io.File
import java.util.UUID
import javax.inject.Inject

class UpdateRepository : Injectable<AppComponent> {
    @JvmField
    @Inject
    var downloader: UpdateFileAccessImp? = null

    @JvmField
    @Inject
    var updater: DfuUpdaterAccessImp? = null

    @JvmField
    @Inject
    var context: Context? = null

    @JvmField
    @Inject
    var configApiAccessImp: ConfigApiAccessImp? = null

    @JvmField
    @Inject
    var cmbtAccess: CMBTAccess? = null

    @JvmField
    @Inject
    var logger: CMBTLogger? = null

    @JvmField
    @Inject
    var stateManager: StateManager? = null

    /**
     * A BehaviorSubject, so a late subscriber to observeUpdateInfo still gets the most recent
     * request; it only receives values while a getUpdateInfo result is being subscribed to.
     */
    private val currentUpdateInfo = BehaviorSubject.create<VehicleUpdateRequest>()

    override fun inject(component: AppComponent) {
        component.inject(this)
    }

    /**
     * Subscription work runs on the IO scheduler, and the Long half of each emitted pair is
     * logged; a null URL throws before any download starts.
     */
    fun download(downloadUrl: String?): Observable<Pair<Long, File>> {
        return downloader!!.download(
            downloadUrl!!,
            context!!
        )
            .subscribeOn(Schedulers.io())
            .doOnNext { logger!!.logMid("downloading update file " + it.first) }
    }

    fun updateFirmware(
        needBackgroundService: Boolean,
        file: File?,
        notificationClickActivity: Class<out Activity>?
    ): Single<Boolean>? {
        // The module is read from stateManager at call time, and a null file throws via !!.
        val cmbtModule = stateManager!!.getModule()
        return updater!!.update(needBackgroundService, cmbtModule, file!!, notificationClickActivity)
    }

    fun setUpdateChecksum(updateCheckSum: String): Observable<ByteArray> {
        // The checksum hex string becomes raw bytes and is written to a fixed characteristic in
        // the METRICS service.
        return cmbtAccess!!.enqueueSingleOperation(
            ServiceType.METRICS,
            UUID.fromString("0000155f-1212-efde-1523-785feabcd123"),
            BitWiseUtil.hexStringToByteArray(updateCheckSum),
            OperationType.WRITE,
            true
        ) as Observable<ByteArray>
    }

    fun getUpdateInfo(deviceInfo: DeviceInfo): Observable<VehicleUpdateRequest> =
        configApiAccessImp!!.getUpdateInfo(deviceInfo)
            .doOnNext {
                // Stores each fetched request so observeUpdateInfo subscribers receive it.
                currentUpdateInfo.onNext(
                    it
                )
            }

    /**
     * Errors and completion from getUpdateInfo are not passed to the subject, so subscribers here
     * only ever see values.
     */
    fun observeUpdateInfo(): Observable<VehicleUpdateRequest> =
        currentUpdateInfo

    /**
     * Safe calls let dispose run before injection; currentUpdateInfo is left open.
     */
    fun dispose() {
        downloader?.dispose()
        updater?.dispose()
        configApiAccessImp?.dispose()
        cmbtAccess?.dispose()
    }
}
