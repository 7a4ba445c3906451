/*
 * Declares the Room queries for modules, their characteristics, settings, metadata and
 * diagnostics, recorded module frames and per-device config. Rows are found by module serial plus
 * an identifier, so two lookups with the same pair reach the same row. Methods returning Maybe,
 * Single or Completable run when subscribed. The plain methods run at once on the calling thread,
 * which Room rejects on the main thread unless the database allows it.
 */
package com.valberex.bluetooth.library.internal.dataAccess.room

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import com.valberex.bluetooth.library.internal.dataAccess.CMBTConfigImp
import com.valberex.bluetooth.library.internal.repository.ModuleFrame
import com.valberex.bluetooth.library.internal.types.CMBTCharacteristicImp
import com.valberex.bluetooth.library.internal.types.CMBTDiagnosticsImp
import com.valberex.bluetooth.library.internal.types.CMBTMetadataImp
import com.valberex.bluetooth.library.internal.types.CMBTModuleImp
import com.valberex.bluetooth.library.internal.types.CMBTSettingImp
import io.reactivex.Completable
import io.reactivex.Maybe
import io.reactivex.Single

@Dao
interface PropertiesDao {
    @Query("SELECT * FROM CMBTModuleImp")
    fun getAllModules(): Maybe<List<CMBTModuleImp>>

    @Query("SELECT * FROM CMBTModuleImp WHERE CMBTModuleIdentifierImp=:serial")
    fun getModule(serial: String): CMBTModuleImp?

    @Query("SELECT * FROM CMBTCharacteristicImp WHERE CMBTModuleIdentifierImp=:moduleSerial AND CMBTIdentifierImp =:uniqueName")
    fun getCharacteristic(moduleSerial: String, uniqueName: String): Maybe<CMBTCharacteristicImp>

    /**
     * REPLACE deletes any row with the same primary key and inserts the new one, so saving an
     * edited characteristic overwrites the stored one.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun insertCharacteristic(characteristic: CMBTCharacteristicImp): Completable

    @Query("SELECT * FROM CMBTSettingImp WHERE CMBTModuleIdentifierImp=:moduleSerial AND identifier =:uniqueName")
    fun getSetting(moduleSerial: String, uniqueName: String): Maybe<CMBTSettingImp>

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun insertSetting( setting: CMBTSettingImp)

    @Query("SELECT * FROM CMBTMetadataImp WHERE CMBTModuleIdentifierImp=:moduleSerial AND identifier =:uniqueName")
    fun getMetadata(moduleSerial: String, uniqueName: String): Maybe<CMBTMetadataImp>

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun insertMetadata(metadata: CMBTMetadataImp)

    @Query("SELECT * FROM CMBTDiagnosticsImp WHERE CMBTModuleIdentifierImp=:moduleSerial AND identifier =:uniqueName")
    fun getDiagnostics(moduleSerial: String, uniqueName: String): Maybe<CMBTDiagnosticsImp>

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun insertDiagnostic(diagnostics: CMBTDiagnosticsImp)

    /**
     * Unlike the other inserts, IGNORE leaves an existing module unchanged; the emitted row id is
     * -1 when the insert was skipped.
     */
    @Insert(onConflict = OnConflictStrategy.IGNORE)
    fun insertCMBTModuleImp( module: CMBTModuleImp): Maybe<Long>

    @Query("DELETE FROM CMBTModuleImp WHERE CMBTModuleIdentifierImp=:serial")
    fun deleteModule(serial: String)

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun insertModuleFrame(frame: ModuleFrame): Completable

    /**
     * Frames come back oldest stamp first, since ORDER BY defaults to ascending.
     */
    @Query("SELECT * FROM ModuleFrame WHERE deviceSerial=:deviceSerial ORDER BY stamp")
    fun getModuleFrames(deviceSerial: String): Maybe<List<ModuleFrame>>

    /**
     * Clears every frame of one device; deleteModule works on a different table and leaves these
     * rows in place.
     */
    @Query("DELETE FROM ModuleFrame WHERE deviceSerial=:deviceSerial")
    fun dropModuleFrames(deviceSerial: String): Completable

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun insertConfig(bluetoothConfig: CMBTConfigImp)

    /**
     * Room's Single fails with EmptyResultSetException when no config row matches, rather than
     * completing empty like the Maybe queries.
     */
    @Query("SELECT * FROM CMBTConfigImp WHERE deviceSerial=:deviceSerial")
    fun getConfig(deviceSerial: String): Single<CMBTConfigImp>
}
