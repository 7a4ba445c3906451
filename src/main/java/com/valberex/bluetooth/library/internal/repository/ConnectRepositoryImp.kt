/*
 * Runs a Bluetooth module session through the CMBTAccess operation queue: connecting, checking and
 * refreshing services, reading version registers and authenticating with a key. Each read or write
 * is queued on cmbtAccess when its helper is called and answers through a subject, and the public
 * flows chain these helpers with RxJava operators. validateServices checks again after one service
 * refresh. getCombinedVersionInfo joins three reads into a DeviceInfo. authenticate reads a public
 * key, writes a hash and then re-reads the auth register. Connection checks go to the injected
 * StateManager.
 */
package com.valberex.bluetooth.library.internal.repository

import com.valberex.bluetooth.library.internal.types.DeviceInfo
import com.valberex.bluetooth.library.CMBTModule
import com.valberex.bluetooth.library.CMBTService
import com.valberex.bluetooth.library.internal.dataAccess.CMBTAccess
import com.valberex.bluetooth.library.internal.presentation.CMBTServiceImp
import com.valberex.bluetooth.library.internal.presentation.StateManager
import com.valberex.bluetooth.library.internal.system.BitWiseUtil.byteEquals
import com.valberex.bluetooth.library.internal.system.BitWiseUtil.calculateSecurityHash
import com.valberex.bluetooth.library.internal.system.BitWiseUtil.fwType
import com.valberex.bluetooth.library.internal.system.BitWiseUtil.hexStringToByteArray
import com.valberex.bluetooth.library.internal.system.BitWiseUtil.isBleModule
import com.valberex.bluetooth.library.internal.system.BitWiseUtil.nrfBlVersion
import com.valberex.bluetooth.library.internal.system.BitWiseUtil.parseDeviceExt1Information
import com.valberex.bluetooth.library.internal.system.BitWiseUtil.parseDeviceExt2Information
import com.valberex.bluetooth.library.internal.system.BitWiseUtil.stmVersion
import com.valberex.bluetooth.library.internal.system.BitWiseUtil.vehicleType
import com.valberex.bluetooth.library.internal.system.CMBTLogger
import com.valberex.bluetooth.library.internal.system.CMInternalConstants
import com.valberex.bluetooth.library.internal.system.Injectable
import com.valberex.bluetooth.library.internal.system.injection.AppComponent
import com.valberex.bluetooth.library.internal.types.RegistryEntry
import io.reactivex.Observable
import io.reactivex.ObservableSource
import io.reactivex.Observer
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.functions.Function
import io.reactivex.functions.Function3
import io.reactivex.subjects.PublishSubject
import java.util.concurrent.TimeUnit
import javax.inject.Inject

/**
 * True only when all four version fields are set; getCombinedVersionInfo drops any DeviceInfo that
 * is missing one of them.
 */
fun versionInfoReady(it: DeviceInfo): Boolean {
    return it.stmVersion != null &&
            it.fmType != null &&
            it.btleVersion != null &&
            it.nrfBlVersion != null
}

/**
 * The injected fields are dereferenced with !!, so inject must run before connecting, validating
 * or authenticating; inject itself logs through logger right after injecting.
 */
class ConnectRepositoryImp : Injectable<AppComponent>, ConnectRepository {

    private val disposables: CompositeDisposable = CompositeDisposable()

    private var disposed: Boolean = false

    @JvmField
    @Inject
    var cmbtAccess: CMBTAccess? = null

    @JvmField
    @Inject
    var stateManager: StateManager? = null

    @JvmField
    @Inject
    var logger: CMBTLogger? = null

    override fun inject(component: AppComponent) {
        component.inject(this)
        logger!!.logMid("ConnectRepositoryImp created " + this)
    }

    override fun connect(cmModule: CMBTModule): Observable<Boolean> {
        return cmbtAccess!!.connect(cmModule)
    }

    override fun disconnect() {
        cmbtAccess!!.disconnect()
        if (!disposables.isDisposed) {
            disposables.dispose()
        }
    }

    override fun getBluetoothState(): Int {
        return cmbtAccess!!.getbluetoothState()
    }

    fun checkServicesAndCharacteristics(): Observable<Boolean> {
        return cmbtAccess!!.checkServicesAndCharacteristics()
    }

    /**
     * Wraps servicesSet as a flatMap step that ignores its Boolean input.
     */
    private fun checkServicesSet(): Function<Boolean, ObservableSource<Boolean>>? {
        return Function { cmbtAccess!!.servicesSet() }
    }

    /**
     * Like the other step helpers, ignores its input and starts a fresh check.
     */
    private fun stepCheckServices(): Function<Any, ObservableSource<Boolean>> {
        return Function { checkServicesAndCharacteristics() }
    }

    private fun stepAuthenticate(privateKey: ByteArray): Function<Boolean, ObservableSource<Boolean>> {
        return Function { authenticate(privateKey) }
    }

    /**
     * If the first check reports valid, true is emitted at once. Otherwise the services are
     * refreshed and, after two seconds, checked again, but only while a basic connection remains;
     * a lost connection is reported to the state manager and nothing is emitted. Any error from
     * the refresh branch becomes CMBTErrorReadingFirmware, while an error from the first check
     * passes through unchanged.
     */
    override fun validateServices(): Observable<Boolean> {
        logger!!.logMid("calling cmbtAccess.refreshServices()")
        return checkServicesAndCharacteristics()
                .flatMap { valid ->
                    if (valid) Observable.just<Boolean>(true)
                    else cmbtAccess!!.refreshServices()
                            .delay(2, TimeUnit.SECONDS)
                            .doOnNext { logger!!.logMid("refreshServices() calling checkServicesAndCharacteristics()") }
                            .doOnNext {
                                if (!stateManager!!.haveBasicConnection()) {
                                    stateManager!!.onConnectError(CMBTServiceImp.CMBTErrorDisconnectDuringRefreshServices())
                                }
                            }
                            .filter { stateManager!!.haveBasicConnection() }
                            .flatMap { checkServicesAndCharacteristics() }
                            .onErrorResumeNext(object : Observable<Boolean>() {
                                // Runs on each subscription to the fallback, logging and then
                                // failing that observer.
                                override fun subscribeActual(observer: Observer<in Boolean>) {
                                    logger!!.errorMid("Error refreshing Android BT cache", null)
                                    observer.onError(CMBTService.CMBTErrorReadingFirmware())
                                }
                            })
                }
    }

    override fun dispose() {
        disposed = true
        disposables.dispose()
        cmbtAccess?.dispose()
    }

    override fun removeBond() {
        cmbtAccess?.removeBond()
    }

    /**
     * Without a basic connection the result fails at once and no reads are queued. Otherwise the
     * three reads are queued while the arguments are built. combineLatest emits only after each
     * read has produced a value, and again whenever any of them emits, and each combination that
     * lacks a version field is dropped.
     */
    override fun getCombinedVersionInfo(module: CMBTModule): Observable<DeviceInfo> {
        logger!!.logMid("getCombinedVersionInfo : " + module)
        return if (!stateManager!!.haveBasicConnection()) {
            Observable.error(CMBTService.CMBTErrorModuleNotConnected("getCombinedVersionInfo"))
        } else Observable.combineLatest(
                getsTMVersion(),
                queryRegVersionInfo(),
                queryExt1Ext2RegVersionInfo(),
                Function3<ByteArray?, ByteArray, ByteArray, DeviceInfo> { t1, t2, t3 -> getVersionInfo(module, t1, t2, t3) }
        )
                .doOnNext { info -> logger!!.logMid("stepGetVersionInfo : $info") }
                .filter { info: DeviceInfo -> versionInfoReady(info) }
    }


    /**
     * The registry value from the register read feeds the BitWiseUtil extractors, and the ext
     * bytes are parsed twice, once for each extension. The first argument is read as UTF-8 decimal
     * text: bytes spelling "42" give 42, an empty array gives 0, and text such as "4a" is logged
     * and also gives 0.
     */
    private fun getVersionInfo(module: CMBTModule, nrfVersionInfo: ByteArray?, vQueryBytes: ByteArray, ext1Ext2Bytes: ByteArray): DeviceInfo {
        val registryEntry = RegistryEntry(vQueryBytes)
        val reg37bytes = registryEntry.value
        val NRF = nrfVersionInfo!!.toString(Charsets.UTF_8)
        var nrfInt = 0

        try {
            if (NRF.isNotEmpty()) {
                nrfInt = Integer.parseInt(NRF)
            }
        } catch (e: Exception) {
            logger!!.errorHigh("getVersionInfo NRF could not be parsed : $e", e)
        }

        val ext1 = parseDeviceExt1Information(ext1Ext2Bytes)
        val ext2 = parseDeviceExt2Information(ext1Ext2Bytes)

        return DeviceInfo(module,
                fwType(reg37bytes),
                stmVersion(reg37bytes),
                nrfInt,
                nrfBlVersion(reg37bytes),
                isBleModule(reg37bytes),
                vehicleType(reg37bytes),
                ext1, ext2)
    }


    /**
     * Reads the auth register first and returns true straight away when it already reports
     * authorised. Otherwise it reads the public key, writes the hash built from that key and
     * privateKey, then re-reads the register, keeping only the first reply within 60 seconds. A
     * first byte of 0x00 throws. Any error on either path, the timeout included, is turned into
     * false, so the caller never gets an error from this method.
     */
    override fun authenticate(privateKey: ByteArray): Observable<Boolean> {
        logger!!.logMid("authenticate()")
        return checkAuthorised()
                .flatMap { authorisedRegisterBytes ->
                    val authAtStart = authorised(authorisedRegisterBytes)
                    when {
                        authAtStart -> {
                            logger!!.logMid("authenticate() already authenticated : $authAtStart")
                            Observable.just(authorised(authorisedRegisterBytes))
                        }
                        else -> {
                            logger!!.logMid("authenticate() calling getpublicKey()")
                            getpublicKey()
                                    .doOnNext { logger!!.logMid("authenticate() calling sendHash()") }
                                    .flatMap { publicKey -> sendHash(publicKey, privateKey) }
                                    .doOnNext { logger!!.logMid("authenticate() calling checkAuthorised()") }
                                    .flatMap { checkAuthorised() }
                                    .doOnNext { logger!!.logMid("authenticate() 100") }
                                    .take(1)
                                    .doOnNext { logger!!.logMid("authenticate() 200") }
                                    .timeout(60, TimeUnit.SECONDS, Observable.error(RuntimeException("authenticate() Authenticate timeout")))
                                    .doOnNext { logger!!.logMid("authenticate() 300") }
                                    .map { bytes: ByteArray? ->
                                        if (byteEquals(bytes!![0], 0x00.toByte())) {
                                            throw CMBTService.CMBTErrorNotAuthenticated()
                                        } else {
                                            // A first byte that is neither 0x00 nor 0x01, for
                                            // example 0x02, neither throws nor counts as
                                            // authorised, so false is emitted.
                                            val authLater = authorised(bytes)
                                            logger!!.logMid("authenticate() 300 auth : $authLater")
                                            authLater
                                        }
                                    }
                                    .doOnNext { logger!!.logMid("authenticate() 400") }
                        }
                    }
                }.onErrorReturn { throwable ->
                    logger!!.errorHigh("authenticate() Error returning false: $throwable", throwable)
                    throwable.printStackTrace()
                    false
                }
    }

    // The register reports authorised when its first byte is 0x01
    private fun authorised(bytes: ByteArray?): Boolean =
            byteEquals(bytes!![0], 0x01.toByte())

    /**
     * Queues a read of the auth characteristic as soon as this is called; since the result is a
     * PublishSubject, a reply reaches only subscribers already attached when it arrives.
     */
    private fun checkAuthorised(): PublishSubject<ByteArray> {
        logger!!.logMid("Calling checkAuthorised")
        return cmbtAccess!!.enqueueSingleOperation(
                CMBTAccess.ServiceType.SECURITY,
                CMInternalConstants.UUID_AUTH,
                null,
                CMBTAccess.OperationType.READ)
    }


    /**
     * Its bytes become the first argument of getVersionInfo, where they are parsed as decimal
     * text.
     */
    private fun getsTMVersion(): PublishSubject<ByteArray> {
        logger!!.logMid("getSTMVersion()")
        return cmbtAccess!!.enqueueSingleOperation(
                CMBTAccess.ServiceType.INFO,
                CMInternalConstants.UUID_NRF_VERSION_CHARACTERISTIC_UUID,
                null,
                CMBTAccess.OperationType.READ)
    }


    private fun getpublicKey(): PublishSubject<ByteArray> {
        return cmbtAccess!!.enqueueSingleOperation(
                CMBTAccess.ServiceType.SECURITY,
                CMInternalConstants.UUID_PUBLIC_KEY,
                null,
                CMBTAccess.OperationType.READ)
    }

    /**
     * Writes the register id and then reads the register value as one queued operation;
     * getVersionInfo wraps the reply in a RegistryEntry.
     */
    private fun queryRegVersionInfo(): PublishSubject<ByteArray> {
        return cmbtAccess!!.enqueueWriteRead(
                CMBTAccess.ServiceType.METRICS,
                CMInternalConstants.UUID_CHARACTERISTIC_REGISTER_ID,
                hexStringToByteArray("FCFC"),
                CMBTAccess.ServiceType.METRICS,
                CMInternalConstants.UUID_CHARACTERISTIC_REGISTER,
                null)
    }

    /**
     * Does the same write-then-read as queryRegVersionInfo with a different register id; its reply
     * is split into ext1 and ext2.
     */
    private fun queryExt1Ext2RegVersionInfo(): Observable<ByteArray> {
        logger?.logLow("queryExt1Ext2RegVersionInfo called")
        return cmbtAccess!!.enqueueWriteRead(
                CMBTAccess.ServiceType.METRICS,
                CMInternalConstants.UUID_CHARACTERISTIC_REGISTER_ID,
                hexStringToByteArray("FAFA"),
                CMBTAccess.ServiceType.METRICS,
                CMInternalConstants.UUID_CHARACTERISTIC_REGISTER,
                null)
                .doOnNext { logger?.logLow("queryExt1Ext2RegVersionInfo emitted") }
    }


    /**
     * The hash is computed before the write is queued, and authenticate uses the write's reply
     * only as the trigger for the follow-up auth read.
     */
    private fun sendHash(publicKey: ByteArray, privateKey: ByteArray): PublishSubject<ByteArray> {
        val bs = calculateSecurityHash(publicKey, privateKey)
        return cmbtAccess!!.enqueueSingleOperation(
                CMBTAccess.ServiceType.SECURITY,
                CMInternalConstants.UUID_SECURITY_HASH,
                bs,
                CMBTAccess.OperationType.WRITE)
    }
}
