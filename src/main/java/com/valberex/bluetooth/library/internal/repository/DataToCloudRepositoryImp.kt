/*
 * Pulls data frames from a device over the metrics service and stores each one locally, and later
 * uploads the stored frames to the config API and then drops them. startCollectingData writes the
 * time, checks the more-data register and then subscribes to getAllDataFrames. That wraps
 * getDataFrames, which builds frames from register notifications, checks each checksum and writes
 * either a next-data request or a read confirmation. getDataFrames and its retry timers share the
 * disposables set, which dispose() clears along with the injected access objects. inject must run
 * before any stream method, because those methods use the lateinit fields and cmbtAccessImp.
 */
package com.valberex.bluetooth.library.internal.repository

import android.util.Base64

import com.valberex.bluetooth.library.internal.dataAccess.CMBTAccess
import com.valberex.bluetooth.library.internal.dataAccess.CMBTAccessImp
import com.valberex.bluetooth.library.internal.dataAccess.ConfigApiAccessImp
import com.valberex.bluetooth.library.internal.dataAccess.DataStoreAccessImp
import com.valberex.bluetooth.library.internal.system.BitWiseUtil
import com.valberex.bluetooth.library.internal.system.CMBTLogger
import com.valberex.bluetooth.library.internal.system.CMInternalConstants
import com.valberex.bluetooth.library.internal.system.Injectable
import com.valberex.bluetooth.library.internal.system.injection.AppComponent
import com.valberex.bluetooth.library.internal.types.RegistryEntry

import io.reactivex.Completable
import io.reactivex.Observable
import io.reactivex.ObservableSource
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.functions.Consumer
import io.reactivex.schedulers.Schedulers
import io.reactivex.subjects.PublishSubject

import java.util.concurrent.TimeUnit
import java.util.concurrent.TimeoutException

import javax.inject.Inject

/**
 * Its dependencies come from AppComponent through inject(). Every device request goes to
 * CMInternalConstants.UUID_CHARACTERISTIC_REGISTER on the METRICS service as a RegistryEntry,
 * except the checkMoreData id write.
 */
internal class DataToCloudRepositoryImp : Injectable<AppComponent>, DataToCloudRepository {

    @Inject
    lateinit var cmbtAccess: CMBTAccess
    @Inject
    lateinit var configApiAccessImp: ConfigApiAccessImp
    @Inject
    lateinit var dataStoreAccessImp: DataStoreAccessImp
    @Inject
    lateinit var logger: CMBTLogger
    @Inject
    lateinit var propertyRepository: PropertyRepository

    /**
     * This is the same object as cmbtAccess, kept as CMBTAccessImp for getData's
     * enableNotification and dataCharacteristicUpdated calls. It stays null until inject runs.
     */
    private var cmbtAccessImp: CMBTAccessImp? = null
    /**
     * It holds the getAllDataFrames subscriptions and the checksum retry timers. Once dispose()
     * has run, RxJava disposes anything added to it at once.
     */
    private val disposables: CompositeDisposable = CompositeDisposable()

    override fun inject(component: AppComponent) {
        component.inject(this)
        // The cast throws ClassCastException if the injected CMBTAccess is not a CMBTAccessImp.
        cmbtAccessImp = cmbtAccess as CMBTAccessImp?
    }

    override fun dispose() {
        // The isInitialized checks let dispose() run even when inject never ran or did not set
        // every field.
        if (this::cmbtAccess.isInitialized) cmbtAccess.dispose()
        if (this::configApiAccessImp.isInitialized) configApiAccessImp.dispose()
        if (this::dataStoreAccessImp.isInitialized) dataStoreAccessImp.dispose()
        if (this::propertyRepository.isInitialized) propertyRepository.dispose()
        cmbtAccessImp?.dispose()
        disposables.dispose()
    }

    override fun startCollectingData(address: String, packetSize: Int): Observable<List<Boolean>> {
        // Order matters: the time is set first, then the more-data check, then the frames are
        // downloaded. Each stored frame emits true, and results are buffered in groups of three.
        // The time is written on subscription, so its answer cannot come before anyone listens.
        return Observable.defer { setTime() }
                .doOnNext { logger.logLow("DTC Time set") }
                .flatMap { checkMoreData() }
                .flatMap { getAllDataFrames(address, packetSize) }
                .doOnNext { logger.logLow("DTC getAllDataFrames emitted $it") }
                .timeout(60, TimeUnit.SECONDS)
                .onErrorResumeNext { t: Throwable ->
                    if (t is TimeoutException) {
                        // timeout(60, SECONDS) limits the wait for each item, counted from
                        // subscription or from the previous item, not the whole run. Example:
                        // items at 45 s and 90 s pass, but a gap of 61 s replaces the rest with
                        // one empty list, so collection ends without error and stores nothing
                        // more.
                        return@onErrorResumeNext Observable.just(mutableListOf<ModuleFrame>())
                    } else {
                        // Any error other than a timeout reaches the subscriber unchanged.
                        return@onErrorResumeNext Observable.error(t)
                    }
                }
                .flatMapIterable { it }
                .observeOn(Schedulers.io())
                .flatMap { moduleFrame ->
                    storeData(moduleFrame).andThen(Observable.just(true))
                }
                .doOnNext { logger.logLow("DTC stored Data ") }
                .buffer(3)
    }

    /**
     * Frames are dropped only after every frame has emitted an upload result. If any upload
     * errors, the Completable fails and the stored frames stay. If getModuleFrames emits nothing,
     * firstOrError fails with NoSuchElementException.
     */
    override fun upload(device: String): Completable {
        logger.logLow("DTC Getting frames for $device")
        return dataStoreAccessImp.getModuleFrames(device, 3)
                .toObservable()
                .firstOrError()
                .subscribeOn(Schedulers.io())
                .observeOn(Schedulers.io())
                .doOnSuccess { logger.logLow("DTC got ${it.size} frames (${countBytes(it)} bytes)") }
                .toObservable()
                .flatMapIterable { it }
                .delay(1_000L, TimeUnit.MILLISECONDS)
                .concatMap { frame ->
                    uploadData(device, frame)
                }
                .doOnNext { logger.logLow("DTC UPLOAD frame") }
                .toList()
                .flatMapCompletable {
                    // This runs once toList has gathered one result per frame, including frames
                    // skipped for having no data.
                    dataStoreAccessImp.dropModuleFrames(device)
                }
    }

    /**
     * This sums byteCount for the log line only; an empty list gives 0.
     */
    private fun countBytes(moduleFrames: List<ModuleFrame>): Int {
        var bytes = 0
        moduleFrames.forEach {
            bytes+=it.byteCount
        }
        return bytes
    }

    private fun storeData(moduleFrame: ModuleFrame): Completable {
        return dataStoreAccessImp.storeModuleFrame(moduleFrame)
    }

    private fun uploadData(id: String, moduleFrame: ModuleFrame): Observable<Boolean> {
        // A frame with an empty data array counts as uploaded, and no network call is made.
        return if (moduleFrame.getDataByteArray().isEmpty())
            Observable.just(true).doOnNext { logger.logLow("DTC No data to upload") }
        else
            configApiAccessImp.uploadData(id, frameToBase64(moduleFrame))
                    .doOnComplete {
                        // The log shows byteCount1, the count taken from the end marker, not
                        // byteCount.
                        logger.logLow("DTC Uploaded ID: ${moduleFrame.id} bytes : ${moduleFrame.byteCount1}")
                    }
                    .observeOn(Schedulers.io())
                    .subscribeOn(Schedulers.io())
                    .andThen(Observable.just(true))
    }

    private fun frameToBase64(moduleFrames: ModuleFrame): String {
        // Base64.DEFAULT wraps the output with line breaks and ends it with a newline.
        return Base64.encodeToString(moduleFrames.getDataByteArray(), Base64.DEFAULT)
    }

    private fun getAllDataFrames(device: String, packetSize: Int): Observable<MutableList<ModuleFrame>> {
        logger.logLow("getAllDataFrames()")
        // Each non-empty frame is sent as a one-element list, and the same list is cleared right
        // after. A consumer must read the list during onNext, as the synchronous flatMapIterable
        // in startCollectingData does.
        return Observable.create<MutableList<ModuleFrame>> { downstream ->
            val data: MutableList<ModuleFrame> = mutableListOf()
            // The subscription is held in disposables so dispose() stops it, and it is removed
            // once downstream ends or is disposed. Errors are logged and passed on downstream.
            val subscription = getDataFrames(device)
                    .subscribe({ moduleFrame ->
                        if (moduleFrame.byteCount != 0) {
                            logger.logLow("DTC getAllDataFrames got ${moduleFrame.byteCount} bytes")
                            data.add(moduleFrame)
                            downstream.onNext(data)
                            data.clear()
                        }
                        // On the last frame, the emptied list is sent once more before completion.
                        // Example: a last frame with byteCount 5 gives [frame], then [], then
                        // complete. A last frame with byteCount 0 gives only [].
                        if (moduleFrame.last) {
                            logger.logLow("DTC getAllDataFrames calling complete")
                            downstream.onNext(data)
                            downstream.onComplete()
                        }
                    }, {
                        logger.errorLow("DTC dataEndMarker e: $it", it)
                        downstream.onError(it)
                    })
            disposables.add(subscription)
            downstream.setCancellable { disposables.remove(subscription) }
        }
    }

    private fun getDataFrames(device: String): Observable<ModuleFrame> {
        // This frame is shared by every callback below. Packets fill it, and it is replaced after
        // each end marker and after each checksum failure.
        var frame = ModuleFrame(device)
        return getData()
                .doOnNext {
                    logger.logLow("   DTC frame start")
                }
                .filter {
                    // Notifications without either prefix are ignored.
                    BitWiseUtil.startsWith(it, "F0CD") || BitWiseUtil.startsWith(it, "F0DC")
                }
                .map {
                    logger.logLow("   DTC DATA: ${BitWiseUtil.bytesToHex(it)}")
                    // Only an F0DC packet that BitWiseUtil.dataEndMarker accepts closes the frame.
                    // It sets byteCount1 and last from that packet's own bytes. Every other
                    // matching packet appends its bytes from index 2 to 10.
                    if (BitWiseUtil.startsWith(it, "F0DC") && BitWiseUtil.dataEndMarker(it)) {
                        val more = BitWiseUtil.dtcMore(it)
                        val byteCount = BitWiseUtil.dtcByteCount(it)
                        frame.byteCount1 = byteCount
                        frame.last = !more
                        logger.logLow("   DTC frame download end, Byte count = $byteCount more: $more")
                        true
                    } else {
                        frame.add(BitWiseUtil.copyOfRange(it, 2, 10))
                        logger.logLow("   DTC END OF FRAME")
                        false
                    }
                }
                .filter { // only the end marker of a frame passes
                    it
                }
                .doOnNext {
                    logger.logLow("download done")
                }
                .filter {
                    // A failed checksum drops the end marker and discards the collected bytes.
                    // After 2 seconds it asks the device for new data, and any error in that
                    // request is only logged.
                    if (!frame.checksumCorrect()) {
                        logger.logLow("   DTC CHECKSUM FAIL. FILTERING AND CALLING AGAIN")
                        frame = ModuleFrame(device)
                        disposables.add(
                                Observable.timer(2, TimeUnit.SECONDS)
                                        .flatMap {
                                            requestNewData()
                                        }
                                        .subscribe({ }, getDefaultErrorHandler("getDataFrames requestNewData"))
                        )
                        false
                    } else {
                        logger.logLow("   DTC CHECKSUM PASSED")
                        true
                    }
                }
                .doOnSubscribe {
                    // The first new-data request is written when the chain is subscribed, so frame
                    // packets arrive only once someone is listening.
                    requestNewData().subscribe({}, getDefaultErrorHandler("getDataFrames requestNewData"))
                }
                .flatMap {
                    // The finished frame is captured, and the shared field is reset before the
                    // asynchronous write, so packets that arrive during the one-second delay go
                    // into a fresh frame. Each write result is mapped back to the captured frame.
                    val lastFrame = frame
                    frame = ModuleFrame(device)
                    if (lastFrame.last) {
                        logger.logLow("DTC LAST: confirm read Bytes")
                        confirmDataReceived()
                                .delay(1_000L, TimeUnit.MILLISECONDS)
                                .doOnNext {
                                    logger.logLow("   DTC confirm read data")
                                }
                                .map {
                                    lastFrame
                                }
                    } else {
                        logger.logLow("NOT LAST Requesting more data")
                        requestNextData()
                                .delay(1_000L, TimeUnit.MILLISECONDS)
                                .map {
                                    lastFrame
                                }
                    }
                }
    }

    /**
     * The handler only logs, so a failed request write never ends the frame stream.
     */
    private fun getDefaultErrorHandler(hint: String) = Consumer<Throwable> {
        logger.errorLow("Error $hint : $it", it)
    }

    /**
     * This writes F0DC to the register-id characteristic, reads the register and maps the reply
     * with BitWiseUtil.hasMoreData. startCollectingData goes on to getAllDataFrames whatever
     * boolean comes back. The !! on bTAccess throws NullPointerException when it is null.
     */
    private fun checkMoreData(): ObservableSource<Boolean> {
        val propertyRepositoryImp = propertyRepository as PropertyRepositoryImp?
        return propertyRepositoryImp!!.bTAccess!!.enqueueSingleOperation(CMBTAccess.ServiceType.METRICS,
                CMInternalConstants.UUID_CHARACTERISTIC_REGISTER_ID, BitWiseUtil.hexStringToByteArray("F0DC"), CMBTAccess.OperationType.WRITE)
                .flatMap {
                    propertyRepositoryImp.bTAccess!!.enqueueSingleOperation(CMBTAccess.ServiceType.METRICS,
                            CMInternalConstants.UUID_CHARACTERISTIC_REGISTER, BitWiseUtil.hexStringToByteArray("F0DC"), CMBTAccess.OperationType.READ)
                }
                .map { BitWiseUtil.hasMoreData(it) }
    }

    private fun confirmDataReceived(): Observable<ByteArray> {
        // These bytes are written as the F0DC entry only after a frame marked last passes its
        // checksum.
        val array = byteArrayOf(0x00, 0x01, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00)
        val entry = RegistryEntry("F0DC", array)

        logger.logLow("CONFIRMING DATA HAS BEEN READ ${BitWiseUtil.bytesToHex(array)}")
        return cmbtAccess.enqueueSingleOperation(CMBTAccess.ServiceType.METRICS,
                CMInternalConstants.UUID_CHARACTERISTIC_REGISTER, entry.generateRegistry(), CMBTAccess.OperationType.WRITE)
    }

    private fun setTime(): Observable<ByteArray> {
        // The time written is whatever getPaddedCurrentTimeBytes returns at subscription, because
        // startCollectingData defers this call.
        val paddedCurrentTimeBytes = BitWiseUtil.getPaddedCurrentTimeBytes()
        val registryEntry = RegistryEntry("F000", paddedCurrentTimeBytes)
        logger.logLow("DTC setting time")
        return cmbtAccess.enqueueSingleOperation(CMBTAccess.ServiceType.METRICS,
                CMInternalConstants.UUID_CHARACTERISTIC_REGISTER, registryEntry.generateRegistry(), CMBTAccess.OperationType.WRITE)
    }

    private fun requestNewData(): Observable<ByteArray> {
        // This is used at subscription and after a checksum failure, while requestNextData is used
        // after each non-last frame that passes.
        val requestNewFrame = BitWiseUtil.dtcReqNewDataBytes()
        val registryEntry = RegistryEntry("F0DC", requestNewFrame)
        return cmbtAccess.enqueueSingleOperation(CMBTAccess.ServiceType.METRICS,
                CMInternalConstants.UUID_CHARACTERISTIC_REGISTER, registryEntry.generateRegistry(), CMBTAccess.OperationType.WRITE)
    }

    private fun requestNextData(): Observable<ByteArray> {
        val requestNextFrame = BitWiseUtil.dtcReqNextDataBytes()
        val registryEntry = RegistryEntry("F0DC", requestNextFrame)
        return cmbtAccess.enqueueSingleOperation(CMBTAccess.ServiceType.METRICS,
                CMInternalConstants.UUID_CHARACTERISTIC_REGISTER, registryEntry.generateRegistry(), CMBTAccess.OperationType.WRITE)
                .doOnNext { logger.logLow("CMBT DTC requestNextData wrote request") }
    }

    private fun getData(): Observable<ByteArray> {
        val subject: PublishSubject<ByteArray> = PublishSubject.create()
        // Notifications are enabled again on every call. The returned stream is the shared
        // dataCharacteristicUpdated, not the local subject.
        cmbtAccessImp!!.enableNotification(CMInternalConstants.UUID_CHARACTERISTIC_REGISTER_NOTIFIER, CMBTAccess.ServiceType.METRICS, subject)
        return cmbtAccessImp!!.dataCharacteristicUpdated.doOnNext {
            logger.logLow("   DTC GOT : ${BitWiseUtil.bytesToHex(it)}")
        }
    }
}
