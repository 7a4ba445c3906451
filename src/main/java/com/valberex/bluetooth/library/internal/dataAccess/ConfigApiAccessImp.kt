/*
 * Wraps a generated REST client to upload device data, fetch a device's configuration and fetch
 * firmware update instructions as RxJava streams. The API key is set on the shared client, and the
 * service object is then rebuilt so later calls use it. Update requests are retried on socket
 * timeouts and null replies become typed errors. When the update order holds more than one "EXT"
 * step, only the first one is kept. The logger is field-injected, so inject must run before any
 * public call, because most of them dereference it with !!.
 */
package com.valberex.bluetooth.library.internal.dataAccess

import com.valberex.ApiClient
import com.valberex.api.DefaultApi
import com.valberex.auth.ApiKeyAuth
import com.valberex.bluetooth.library.CMBTService
import com.valberex.bluetooth.library.internal.system.CMBTLogger
import com.valberex.bluetooth.library.internal.system.Injectable
import com.valberex.bluetooth.library.internal.system.injection.AppComponent
import com.valberex.bluetooth.library.internal.types.DeviceInfo
import io.reactivex.Completable
import io.reactivex.Observable
import io.reactivex.ObservableSource
import io.reactivex.functions.Function
import io.reactivex.schedulers.Schedulers
import io.swagger.client.model.VehicleUpdateRequest
import java.net.SocketTimeoutException
import java.util.ArrayList
import java.util.concurrent.TimeUnit
import javax.inject.Inject
import retrofit2.HttpException
import kotlin.text.startsWith

class ConfigApiAccessImp : Injectable<AppComponent> {
    private val client = ApiClient()
    /**
     * Replaced by each createService call, so it must be re-read after setApiKey rather than
     * cached elsewhere.
     */
    private var api: DefaultApi? = null

    @JvmField
    @Inject
    var logger: CMBTLogger? = null

    init {
        createService()
    }

    /**
     * ignoreElements drops whatever the server returns, so callers see only completion or the
     * upload error.
     */
    fun uploadData(id: String, data: String): Completable {
        logger!!.logMid("DTC Uploading Data")
        return api!!.postDataBase64(id, data)
            .doOnComplete { logger!!.logMid("UPLOAD COMPLETE") }
            .ignoreElements()
    }

    private fun createService() {
        api = client.createService(DefaultApi::class.java)
    }

    /**
     * The key goes in the X-CM-Api-Key header under the "default" name. The old entry is removed
     * first so repeated calls replace the key instead of stacking entries.
     */
    fun setApiKey(apiKey: String) {
        val auth = ApiKeyAuth("header", "X-CM-Api-Key")
        auth.apiKey = apiKey
        client.apiAuthorizations.remove("default")
        client.addAuthorization("default", auth)
        // Rebuilt after the authorization change, so the service comes from the client with its
        // current authorizations.
        createService()
    }

    override fun inject(component: AppComponent) {
        component.inject(this)
    }

    /**
     * Missing versions throw synchronously at call time, not as an Observable error, so callers
     * must guard the call itself.
     */
    fun downloadConfig(deviceInfo: DeviceInfo): Observable<CMBTConfigImp> {
        val serial = deviceInfo.getSerial()
        val type = deviceInfo.getCombinedType()
        val stmVersion = deviceInfo.stmVersion
        val btleVersion = deviceInfo.btleVersion

        logger!!.logLow("downloadConfig($serial, type: $type, stmVersion: $stmVersion, btleVersion: $btleVersion)")

        if (stmVersion == null || btleVersion == null) {
            throw RuntimeException("called downloadConfig with null version")
        }

        // A null body from the query is turned into CMBTErrorServerDidNotReturnConfig, carrying
        // the queried identifiers for diagnosis.
        return api!!.query(serial, type, stmVersion.toString(), btleVersion.toString())
            .flatMap { config ->
                if (config == null) {
                    Observable.error<CMBTConfigImp>(
                        CMBTService.CMBTErrorServerDidNotReturnConfig("id:$serial type:$type stm:$stmVersion ble:$btleVersion")
                    )
                } else {
                    Observable.just(CMBTConfigImp(config, serial))
                }
            }
    }

    private fun getUpdateInfo(
        moduleId: String,
        fmType: Int,
        stmVersion: Int,
        nrfBlVersion: Int,
        btleVersion: Int,
        ext1Version: Int,
        ext2Version: Int
    ): Observable<VehicleUpdateRequest> {
        // Starts from a zeroed request, so the two bootloader version fields are sent as 0 because
        // nothing below sets them.
        val request = reset(VehicleUpdateRequest())
        request.firmwareType(fmType)
        request.stmVersion(stmVersion)
        request.bleVersion(btleVersion)
        request.nrfBlVersion = nrfBlVersion
        request.ext1Version = ext1Version
        request.ext2Version = ext2Version

        // The steps run in order: timeout retries, then the null check, then external-step
        // trimming, then logging, so only a non-null reply is ever trimmed.
        return api!!.update(moduleId, request)
            .retryWhen(RetryHandler())
            .flatMap {
                if (it == null) return@flatMap Observable.error<VehicleUpdateRequest>(
                    CMBTService.CMBTErrorServerDidNotReturnUpdateInfo()
                )
                return@flatMap Observable.just(it)
            }
            .map { allowOnlyOneExternalUpdate(it) }
            .doOnNext { logger?.logLow("Update Info from the back end :$it") }
    }

    // Retries only on socket timeouts, waiting between attempts
    private class RetryHandler : Function<Observable<Throwable>, ObservableSource<*>> {

        /**
         * retryCount lives in the inner object, which is created once per apply, so each
         * subscription counts on its own. Example: the first timeout makes the count 1, below 3,
         * and it retries after 5 s. The second makes it 2 and retries again. The third makes it 3,
         * so the error is passed on. That is three attempts at most. Any other error fails at
         * once.
         */
        override fun apply(throwableObservable: Observable<Throwable>): ObservableSource<*> {
            return throwableObservable.flatMap(object : Function<Throwable, ObservableSource<*>> {

                val maxRetries: Int = 3
                val retryDelayMillis = 5000
                var retryCount = 0

                override fun apply(throwable: Throwable): ObservableSource<*> {
                    if (throwable is SocketTimeoutException && ++retryCount < maxRetries) {
                        return Observable.timer(retryDelayMillis.toLong(), TimeUnit.MILLISECONDS)
                    }
                    return Observable.error<Any>(throwable)
                }
            })
        }
    }

    /**
     * Edits updateOrder in place. Example: [STM, EXT1, BLE, EXT2, EXT3] gives positions [1, 3, 4].
     * Dropping the first leaves [3, 4], and removing 4 and then 3 gives [STM, EXT1, BLE].
     */
    private fun allowOnlyOneExternalUpdate(vehicleUpdateRequest: VehicleUpdateRequest):VehicleUpdateRequest{
        val externalUpdatePositions = getExternalUpdatePositions(vehicleUpdateRequest)
        if (externalUpdatePositions != null && externalUpdatePositions.size > 1) {
            externalUpdatePositions.removeAt(0)
            // Remove from the back so earlier positions stay valid
            for (externalPosToDelete in externalUpdatePositions.asReversed()) {
                vehicleUpdateRequest.updateOrder.removeAt(externalPosToDelete)
            }
        }
        return vehicleUpdateRequest
    }

    private fun getExternalUpdatePositions(vehicleUpdateRequest: VehicleUpdateRequest): ArrayList<Int>? {
        val positionList = ArrayList<Int>()

        // A null updateOrder yields an empty list, so the caller removes nothing.
        if (vehicleUpdateRequest.updateOrder != null) {
            for (position in 0..vehicleUpdateRequest.updateOrder.size - 1) {
                val orderItem = vehicleUpdateRequest.updateOrder.get(position)
                if (isExternal(orderItem)) {
                    positionList.add(position)
                }
            }
            return positionList
        } else {
            return positionList
        }
    }

    private fun isExternal(orderItem: String): Boolean {
        // A case-sensitive prefix match, so "ext1" is not treated as external.
        return orderItem.startsWith("EXT")
    }

    fun getUpdateInfo(deviceInfo: DeviceInfo): Observable<VehicleUpdateRequest> {
        logger!!.logLow("getUpdateInfo " + deviceInfo)
        // ext1Version and ext2Version are not checked here; only these four are required.
        if (deviceInfo.fmType == null || deviceInfo.stmVersion == null || deviceInfo.nrfBlVersion == null || deviceInfo.btleVersion == null) {
            throw RuntimeException("getUpdateInfo called without version info set " + deviceInfo)
        }
        return getUpdateInfo(
            deviceInfo.getSerial(),
            deviceInfo.fmType!!,
            deviceInfo.stmVersion!!,
            deviceInfo.nrfBlVersion!!,
            deviceInfo.btleVersion!!,
            deviceInfo.ext1Version,
            deviceInfo.ext2Version
        )
            .subscribeOn(Schedulers.io())
            .doOnNext { logger!!.logHigh("getUpdateInfo returned " + it.toString()) }
            .doOnError { throwable ->
                val errorString = when (throwable) {
                    is HttpException -> {
                        "HttpException : $throwable for config : $deviceInfo".trimIndent()
                    }
                    else -> {
                        throwable.toString()
                    }
                }
                logger!!.errorHigh("Error Getting getUpdateInfo From Backend : " + errorString, throwable)
            }
    }

    fun dispose() {
    }

    companion object {

        private val DEFAULT_AUTH_NAME = "default"

        /**
         * Walks from the runtime class up through its superclasses and sets the first declared
         * field with that name, so a subclass field hides a superclass one. It returns false if no
         * class declares the field. Access or type failures are rethrown wrapped in
         * IllegalStateException.
         */
        fun <T> set(instance: Any, fieldName: String, value: T): Boolean {
            var klass: Class<*>? = instance.javaClass
            while (klass != null) {
                try {
                    val field = klass.getDeclaredField(fieldName)
                    field.isAccessible = true
                    field.set(instance, value)
                    return true
                } catch (e: NoSuchFieldException) {
                    klass = klass.superclass
                } catch (e: Exception) {
                    throw IllegalStateException(e)
                }
            }
            return false
        }

        // Sets the type and version fields to 0
        fun reset(vehicleUpdateRequest: VehicleUpdateRequest): VehicleUpdateRequest {
            // The instance passed in is returned, which lets it wrap a constructor call. The ext1
            // and ext2 versions are left untouched.
            vehicleUpdateRequest.firmwareType = 0
            vehicleUpdateRequest.stmBootloaderVersion = 0
            vehicleUpdateRequest.bleBootloaderVersion = 0
            vehicleUpdateRequest.stmVersion = 0
            vehicleUpdateRequest.bleVersion = 0
            vehicleUpdateRequest.nrfBlVersion = 0
            return vehicleUpdateRequest
        }
    }
}
