/*
 * Caches per-device configuration, characteristics, settings, metadata, diagnostics, module frames
 * and modules in a Room database, and keeps per-serial config timestamps and firmware types in
 * shared preferences. Writes of cacheable values are skipped, and their reads return a source that
 * never emits, while caching is disabled. The config timestamp and firmware-type preference keys
 * are the key name followed by the device serial, so each device has its own entries. Module
 * frames and modules bypass both caching flags and always go to the database.
 */
package com.valberex.bluetooth.library.internal.dataAccess

import android.content.Context
import android.util.Log
import androidx.room.Room
import com.valberex.bluetooth.library.internal.dataAccess.room.PropertiesDatabase
import com.valberex.bluetooth.library.internal.repository.ModuleFrame
import com.valberex.bluetooth.library.internal.system.Util
import com.valberex.bluetooth.library.internal.types.CMBTCharacteristicImp
import com.valberex.bluetooth.library.internal.types.CMBTDiagnosticsImp
import com.valberex.bluetooth.library.internal.types.CMBTMetadataImp
import com.valberex.bluetooth.library.internal.types.CMBTModuleImp
import com.valberex.bluetooth.library.internal.types.CMBTSettingImp
import com.valberex.bluetooth.library.internal.types.DeviceInfo
import io.reactivex.CompletableObserver
import io.reactivex.Maybe
import io.reactivex.Single
import io.reactivex.disposables.Disposable

class DataStoreAccessImp(
        context: Context
) {

    private val prefs = context.getSharedPreferences("CONFIG_PREFERENCES", Context.MODE_PRIVATE)

    /**
     * allowMainThreadQueries lets DAO calls run on whatever thread calls these methods.
     * fallbackToDestructiveMigration makes Room drop and recreate the tables on a schema version
     * change with no migration, so cached data is lost rather than the app crashing.
     */
    private val propertiesDatabase= Room.databaseBuilder(context, PropertiesDatabase::class.java, PROPERTIES_DATABASE_NAME)
            .allowMainThreadQueries()
            .fallbackToDestructiveMigration()
            .build()

    /**
     * Gates config, characteristic, setting, metadata and diagnostic storage and the config and
     * characteristic reads; changed only through setCachingEnabled.
     */
    private var cachingEnabled = true
    /**
     * Gates only the metadata, setting and diagnostic reads. At its initial false those reads
     * return Maybe.never().
     */
    private var valueCachingEnabled = false

    fun dispose(){
    }

    fun storeCachedConfig(bluetoothConfig: CMBTConfigImp, deviceInfo: DeviceInfo) {
        // Runs before the caching check, so a missing version field throws even when caching is
        // off.
        if(deviceInfo.fmType == null || deviceInfo.stmVersion == null || deviceInfo.nrfBlVersion == null || deviceInfo.btleVersion == null) throw RuntimeException("storeCachedConfig called without version info set")

        if( cachingEnabled ) {
            propertiesDatabase.propertiesDao().insertConfig(bluetoothConfig)

            prefs.edit().apply {
                // configLastUpdated and invalidateConfig use this same serial-suffixed key, so the
                // three stay in step.
                putLong("CONFIG_JSON_STORE_DATE" + bluetoothConfig.deviceSerial, Util.getNow())
                // The !! cannot throw here because fmType was checked for null above.
                putLong("CONFIG_STORE_FM_TYPE" + bluetoothConfig.deviceSerial, deviceInfo.fmType!!.toLong())
                apply()
            }
        }
    }

    /**
     * With caching on, a null serial throws at the !!. With caching off, Single.never() neither
     * succeeds nor errors, so callers need their own timeout or fallback.
     */
    fun getCachedConfig(serial: String?, deviceInfo: DeviceInfo?): Single<CMBTConfigImp> {
        return if( cachingEnabled )
            propertiesDatabase.propertiesDao().getConfig(serial!!)
        else
            Single.never()
    }

    fun configLastFmType(deviceSerial: String): Long {

        // Returns -1 both when no type was stored for this serial and when caching is off.
        return if (cachingEnabled ) prefs.getLong("CONFIG_STORE_FM_TYPE" + deviceSerial, -1) else -1
    }

    // Falls back to a fixed early timestamp when no store date is known
    fun configLastUpdated(deviceSerial: String): Long {

        return if( cachingEnabled)
            prefs.getLong("CONFIG_JSON_STORE_DATE" + deviceSerial, 36288001L)
        else
            36288001L
    }

    fun storeCharacteristic(characteristic: CMBTCharacteristicImp?){
        if(cachingEnabled){
            // The Completable is subscribed fire-and-forget: success is ignored and a failure is
            // only logged, so callers are never told the insert failed.
            propertiesDatabase.propertiesDao().insertCharacteristic(characteristic!!)
                .subscribe(object: CompletableObserver {
                    override fun onSubscribe(d: Disposable) {}
                    override fun onComplete() {}
                    override fun onError(e: Throwable) {
                        Log.d("CMBT", "CMBT storeCharacteristic onError ${characteristic}")
                    }

                })
        } else {
            Log.d("CMBT", "CMBT storeCharacteristic not stores caching not enabled")
        }
    }

    fun storeSetting(cmMetric: CMBTSettingImp?) {
        if(cachingEnabled)
            propertiesDatabase.propertiesDao().insertSetting(cmMetric!!)
    }

    fun storeMetadata(cmMetric: CMBTMetadataImp?) {
        if(cachingEnabled)
            propertiesDatabase.propertiesDao().insertMetadata(cmMetric!!)
    }

    fun storeDiagnostic(diagnostics: CMBTDiagnosticsImp?) {
        if(cachingEnabled)
            propertiesDatabase.propertiesDao().insertDiagnostic(diagnostics!!)
    }


    fun getCharacteristic(uniqueName:   String?, moduleSerial: String?): Maybe<CMBTCharacteristicImp> {
        return if(cachingEnabled)
            propertiesDatabase.propertiesDao().getCharacteristic(moduleSerial!!, uniqueName!!)
        else Maybe.never()

    }


    fun getMetadata(uniqueName: String?, moduleSerial: String?): Maybe<CMBTMetadataImp> = if(valueCachingEnabled)propertiesDatabase.propertiesDao().getMetadata(moduleSerial!!, uniqueName!!)  else Maybe.never()

    fun getSetting(uniqueName: String?, moduleSerial: String?): Maybe<CMBTSettingImp> = if(valueCachingEnabled)propertiesDatabase.propertiesDao().getSetting(moduleSerial!!, uniqueName!!) else Maybe.never()

    fun getDiagnostics(uniqueName: String?, moduleSerial: String?): Maybe<CMBTDiagnosticsImp> = if(valueCachingEnabled)propertiesDatabase.propertiesDao().getDiagnostics(moduleSerial!!, uniqueName!!) else Maybe.never()


    fun storeModuleFrame(frame: ModuleFrame) = propertiesDatabase.propertiesDao().insertModuleFrame(frame)

    fun getModuleFrames(deviceInfo: String?, frameChunkSize: Int) = propertiesDatabase.propertiesDao().getModuleFrames(deviceInfo!!)


    /**
     * Writing 0, not removing the key, makes configLastUpdated return 0 instead of its fallback.
     * The firmware type and the Room config row are left in place.
     */
    fun invalidateConfig(deviceSerial: String){
        prefs.edit().apply {
            putLong("CONFIG_JSON_STORE_DATE"+deviceSerial, 0)
            apply()
        }
    }

    fun setCachingEnabled(enabled: Boolean) {
        cachingEnabled = enabled
    }

    fun dropModuleFrames(device: String) = propertiesDatabase.propertiesDao().dropModuleFrames(device)


    fun getModule(serial: String): CMBTModuleImp?  = propertiesDatabase.propertiesDao().getModule(serial)
    fun deleteModule(serial: String) {
        propertiesDatabase.propertiesDao().deleteModule(serial)
    }

    fun insertModule(module:CMBTModuleImp): Maybe<Long> {
        return propertiesDatabase.propertiesDao().insertCMBTModuleImp(module)
    }

    fun getallModules(): Maybe<List<CMBTModuleImp>> {
        return propertiesDatabase.propertiesDao().getAllModules()
    }

}
