/*
 * Connects device properties to the Bluetooth access layer, the registry cache and the data store.
 * A read writes a property's registry id and reads back the register. The bytes go both into the
 * cache and into the property. A write waits for the config to be ready, updates the cached value,
 * then writes the regenerated registry bytes. Notifications take two hops: `setupSubscriptions`
 * feeds changed-characteristic bytes into the cache, and the subscription made in `inject` sends
 * the cache's `readRegistryUpdated` entries to the subjects in `propertyNotifications` whose
 * registry id matches. `inject` must run first, since most members dereference the injected fields
 * with `!!`.
 */
package com.valberex.bluetooth.library.internal.repository

import com.valberex.bluetooth.library.CMBTService
import com.valberex.bluetooth.library.internal.dataAccess.CMBTAccess
import com.valberex.bluetooth.library.internal.dataAccess.CMBTConfigImp
import com.valberex.bluetooth.library.internal.dataAccess.DataStoreAccessImp
import com.valberex.bluetooth.library.internal.system.BitWiseUtil
import com.valberex.bluetooth.library.internal.system.CMBTLogger
import com.valberex.bluetooth.library.internal.system.CMInternalConstants
import com.valberex.bluetooth.library.internal.system.ConfigRepository
import com.valberex.bluetooth.library.internal.system.Injectable
import com.valberex.bluetooth.library.internal.system.injection.AppComponent
import com.valberex.bluetooth.library.internal.types.CMBTCharacteristicImp
import com.valberex.bluetooth.library.internal.types.CMBTDiagnosticsImp
import com.valberex.bluetooth.library.internal.types.CMBTMetadataImp
import com.valberex.bluetooth.library.internal.types.CMBTPropertyImp
import com.valberex.bluetooth.library.internal.types.CMBTSettingImp
import com.valberex.bluetooth.library.internal.types.NotificationEntry
import com.valberex.bluetooth.library.internal.types.RegistryEntry
import io.reactivex.Observable
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable
import io.reactivex.disposables.Disposables
import io.reactivex.functions.Consumer
import io.reactivex.subjects.PublishSubject
import java.util.Locale
import javax.inject.Inject

class PropertyRepositoryImp : Injectable<AppComponent>, PropertyRepository {
    @Inject
    @JvmField
    var bTAccess: CMBTAccess? = null
    @Inject
    @JvmField
    var logger: CMBTLogger? = null
    @Inject
    @JvmField
    var configRepository: ConfigRepository? = null
    @Inject
    @JvmField
    var dataStoreAccessImp: DataStoreAccessImp? = null
    @Inject
    @JvmField
    var registryCache: RegistryCache? = null

    private val disposables: CompositeDisposable = CompositeDisposable()
    /**
     * Starts as an already-disposed handle, so `setupSubscriptions` and `dispose` can call
     * `dispose()` on it before any real subscription exists.
     */
    private var regDisposable: Disposable = Disposables.disposed()

    /**
     * Each entry holds a registry id, a property name (or `RAW_NOTIFICATION_ID` for raw listeners)
     * and the subject that receives that register's updates.
     */
    private val propertyNotifications: MutableList<NotificationEntry<String, String, PublishSubject<RegistryEntry>>> = mutableListOf()

    override fun inject(component: AppComponent) {
        component.inject(this)
        disposables.add(
                registryCache!!.readRegistryUpdated.subscribe({
                    // Iterates over a copy, so that entries added or removed while a subscriber
                    // handles `onNext` do not disturb this loop.
                    propertyNotifications.toMutableList().forEach { notificationEntry ->
                        if (notificationEntry.registryId == it!!.getregId()) {
                            notificationEntry.observable.onNext(it)
                        }
                    }
                }, getDefaultErrorHandler("registryCache.getRegistryUpdated"))
        )
    }

    private fun getDefaultErrorHandler(hint: String): Consumer<Throwable> {
        // Every error handler here only logs the throwable with its hint, so a failed stream ends
        // quietly rather than crashing.
        return Consumer { logger!!.errorMid("Error $hint : $it", it) }
    }

    override fun disconnect() {
        bTAccess!!.disconnect()
    }

    override fun dispose() {
        bTAccess?.dispose()
        configRepository?.dispose()
        dataStoreAccessImp?.dispose()

        stopListening("")
        regDisposable.dispose()
        disposables.dispose()

    }

    @Synchronized
    override fun stopListening(property: String) {
        // Matches are collected first and removed after the loop, because removing from the list
        // inside `forEach` would fail on a concurrent modification.
        val toRemove = mutableListOf<NotificationEntry<String, String, PublishSubject<RegistryEntry>>>()
        propertyNotifications.forEach { notificationEntry ->
            if (notificationEntry.uniquePropertyId == property) {
                logger!!.logLow("stopListening: ${notificationEntry.registryId}")
                // Completing the subject ends every observable returned for this property,
                // including those mapped in `requestPropertyNotificationFromDevicesAndObserve`.
                notificationEntry.observable.onComplete()
                toRemove.add(notificationEntry)
            }
        }
        propertyNotifications.removeAll(toRemove)
    }

    override fun requestPropertyFromDevice(propertyImp: CMBTPropertyImp, config: CMBTConfigImp): Observable<CMBTPropertyImp> {
        // Fails with a `RuntimeException` when the read info has no registry id, or with a
        // null-pointer exception when `propertyReadInfo` itself is null.
        val readId = propertyImp.propertyReadInfo!!.registryId ?: throw RuntimeException("No Read info for $propertyImp")
        // The same registry id bytes are written to the register-id characteristic and then read
        // from the register characteristic. Each reply is parsed twice: once for the cache and
        // once for the property.
        return bTAccess!!
                .enqueueWriteRead(CMBTAccess.ServiceType.METRICS, CMInternalConstants.UUID_CHARACTERISTIC_REGISTER_ID,
                        BitWiseUtil.hexStringToByteArray(readId),
                        CMBTAccess.ServiceType.METRICS, CMInternalConstants.UUID_CHARACTERISTIC_REGISTER,
                        BitWiseUtil.hexStringToByteArray(readId))
                .doOnNext { bytes: ByteArray? ->
                    val value = RegistryEntry(bytes!!)
                    registryCache!!.updateWithReadRegistry(value, config)
                }
                .map { bytes: ByteArray? ->
                    val entry = RegistryEntry(bytes!!)
                    // Settings take the entry through `update`, and all other properties through
                    // `propertyUpdate`. The same instance is then emitted.
                    if (propertyImp is CMBTSettingImp) propertyImp.update(entry) else propertyImp.propertyUpdate(entry)
                    propertyImp
                }
    }

    override fun updateProperty(propertyImp: CMBTPropertyImp, value: Long): Observable<ByteArray> {
        // A property without write info gets an error observable, and nothing is sent to the
        // device.
        return if (propertyImp.propertyWriteInfo == null) {
            Observable.error(CMBTService.CMBTErrorPropertyNotWritable())
        } else {
            // `take(1)` makes only the first ready signal trigger a write, so later config
            // emissions do not repeat it.
            configRepository!!.observeWhenReady()
                    .doOnNext { logger?.logLow("updateProperty 100") }
                    .take(1)
                    .doOnNext { logger?.logLow("updateProperty 200") }
                    .map {
                        // The cache merges the new value into the stored registry entry and
                        // returns it. Its `generateRegistry` bytes are what gets written.
                        registryCache!!.updateStoredValue(propertyImp.propertyWriteInfo, value)
                    }
                    .flatMap { registryEntry: RegistryEntry? ->
                        bTAccess!!.enqueueSingleOperation(CMBTAccess.ServiceType.METRICS,
                                CMInternalConstants.UUID_CHARACTERISTIC_REGISTER, registryEntry!!.generateRegistry(), CMBTAccess.OperationType.WRITE)
                    }
        }
    }

    override fun storeCharacteristic(propertyImp: CMBTCharacteristicImp) {
        dataStoreAccessImp!!.storeCharacteristic(propertyImp)
    }

    override fun storeMetadata(propertyImp: CMBTMetadataImp) {
        dataStoreAccessImp!!.storeMetadata(propertyImp)
    }

    override fun storeSetting(propertyImp: CMBTSettingImp) {
        dataStoreAccessImp!!.storeSetting(propertyImp)
    }

    override fun storeDiagnostic(propertyImp: CMBTDiagnosticsImp) {
        dataStoreAccessImp!!.storeDiagnostic(propertyImp)
    }

    @Synchronized
    override fun requestPropertyNotificationFromDevicesAndObserve(propertyImp: CMBTPropertyImp): Observable<CMBTPropertyImp> {
        // Throws when the property has no byte id, before any subscription is made.
        propertyImp.propertyGetByteId()!!.let { registryId ->
            val uniqueId = propertyImp.propertyName
            // The NOTIFY request is sent only when `observingRegId` finds no match. Its emissions
            // are ignored, and only errors are logged.
            if (!observingRegId(registryId)) {
                disposables.add(
                        requestPropertyNotificationsFromDevice(registryId)
                                .subscribe({
                                }, getDefaultErrorHandler("requestPropertyNotificationFromDevicesAndObserve"))
                )
            }
            // Reuses the subject for this registry id and name if there is one, so repeated calls
            // for a property share one entry.
            return getNotificationObservable(registryId, uniqueId!!).map {
                if (propertyImp is CMBTSettingImp) propertyImp.update(it) else propertyImp.propertyUpdate(it)
            }
        }
    }

    /**
     * Get-or-create on `propertyNotifications`. It relies on its synchronized callers for thread
     * safety.
     */
    private fun getNotificationObservable(reg: String, name: String): PublishSubject<RegistryEntry> {
        propertyNotifications.forEach { entry ->
            if (entry.registryId == reg && entry.uniquePropertyId == name) {
                return entry.observable
            }
        }

        val observable: PublishSubject<RegistryEntry> = PublishSubject.create()
        propertyNotifications.add(NotificationEntry(reg, name, observable))

        return observable

    }

    @Synchronized
    override fun requestPropertyNotificationFromDevicesAndObserveRaw(reg: String): Observable<ByteArray> {
        // The check uses an uppercased copy of `reg`, while the request and the new entry below
        // use `reg` as given.
        if (!observingRegId(reg.uppercase(Locale.getDefault()))) {
            disposables.add(
                    requestPropertyNotificationsFromDevice(reg)
                            .subscribe({
                                logger?.logMid("requestPropertyNotificationsFromDevice $reg onSubscribe")
                            },
                                    getDefaultErrorHandler("requestPropertyNotificationFromDevicesAndObserve")))
        }

        // Every raw call adds a new entry, so two raw observers of one register get separate
        // subjects and both are fed.
        val observable: PublishSubject<RegistryEntry> = PublishSubject.create()
        propertyNotifications.add(NotificationEntry(reg, RAW_NOTIFICATION_ID, observable))
        // Raw observers receive only the entry's `value` bytes, not the whole `RegistryEntry`.
        return observable.map { obj: RegistryEntry -> obj.value }
    }

    override fun setCachingEnabled(enabled: Boolean) {
        this.dataStoreAccessImp!!.setCachingEnabled(enabled)
    }

    override fun setupSubscriptions(config: CMBTConfigImp) {
        logger!!.logMid("setupSubscriptions called")
        // Disposes the earlier characteristic subscription, so calling this again leaves only one
        // active.
        regDisposable.dispose()
        regDisposable = bTAccess!!.subscribeCharacteristicChanged().subscribe({ notifiedBytes: ByteArray? ->
            logger!!.logMid("setupSubscriptions sub called ${BitWiseUtil.bytesToHex(notifiedBytes)}")
            // Notified bytes go only into the cache. Observers are reached through the
            // `readRegistryUpdated` subscription made in `inject`.
            registryCache!!.updateWithReadRegistry(RegistryEntry(notifiedBytes!!), config)
        }, getDefaultErrorHandler("setupSubscriptions"))
    }


    override fun writeRaw(characteristicUUID: String, bytes: ByteArray): PublishSubject<ByteArray> {
        return bTAccess!!.enqueueRawWriteOperation(characteristicUUID, bytes)
    }

    override fun readRawBytes(readRegister: ByteArray): Observable<ByteArray> {
        return bTAccess!!.enqueueRawWriteReadOperation(readRegister)
    }

    /**
     * Writes the registry id bytes to the notifier characteristic as a NOTIFY operation.
     */
    private fun requestPropertyNotificationsFromDevice(readRegId: String): PublishSubject<ByteArray> {
        return bTAccess!!.enqueueSingleOperation(CMBTAccess.ServiceType.METRICS,
                CMInternalConstants.UUID_CHARACTERISTIC_REGISTER_NOTIFIER, BitWiseUtil.hexStringToByteArray(readRegId), CMBTAccess.OperationType.NOTIFY)
    }

    @Synchronized
    private fun observingRegId(registryId: String): Boolean {
        // Returns true at the first entry whose `uniquePropertyId` equals the argument. Callers
        // send a NOTIFY request only when this returns false.
        propertyNotifications.forEach {
            if (it.uniquePropertyId == registryId) {
                return true
            }
        }
        return false
    }

}
