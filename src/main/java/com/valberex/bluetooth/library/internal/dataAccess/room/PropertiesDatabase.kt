/*
 * Binds the seven entity tables and PropertiesDao into one Room database. The version number must
 * rise whenever an entity's columns change, or Room refuses to open the existing file without a
 * migration. The listed converters apply to every entity and DAO method, and Room picks a
 * converter by its exact parameter and return type.
 */
package com.valberex.bluetooth.library.internal.dataAccess.room

import androidx.room.Database
import androidx.room.RoomDatabase
import androidx.room.TypeConverters
import com.valberex.bluetooth.library.internal.dataAccess.CMBTConfigImp
import com.valberex.bluetooth.library.internal.repository.ModuleFrame
import com.valberex.bluetooth.library.internal.types.CMBTCharacteristicImp
import com.valberex.bluetooth.library.internal.types.CMBTDiagnosticsImp
import com.valberex.bluetooth.library.internal.types.CMBTMetadataImp
import com.valberex.bluetooth.library.internal.types.CMBTModuleImp
import com.valberex.bluetooth.library.internal.types.CMBTSettingImp

@Database(
    entities = [
        CMBTModuleImp::class,
        CMBTConfigImp::class,
        CMBTCharacteristicImp::class,
        CMBTMetadataImp::class,
        CMBTSettingImp::class,
        CMBTDiagnosticsImp::class,
        ModuleFrame::class
    ],
    version = 19
)
@TypeConverters(
    PropertiesTypeConverter::class,
    RegistryDataParseInfoTypeConverter::class,
    ModuleFrameTypeConverter::class,
    StatesTypeConverter::class
)
abstract class PropertiesDatabase : RoomDatabase() {
    abstract fun propertiesDao(): PropertiesDao
}
