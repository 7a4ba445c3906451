/*
 * Converts lists of characteristics, metadata, settings and diagnostics to JSON text and back with
 * Gson, so Room can keep a whole list in one column. Methods come in pairs, one from text and one
 * to text, and Room chooses a pair by matching the exact ArrayList type. Each call creates a new
 * JSON object to reach its Gson instance.
 */
package com.valberex.bluetooth.library.internal.dataAccess.room

import androidx.room.TypeConverter
import com.valberex.JSON
import com.valberex.bluetooth.library.internal.types.CMBTCharacteristicImp
import com.valberex.bluetooth.library.internal.types.CMBTDiagnosticsImp
import com.valberex.bluetooth.library.internal.types.CMBTMetadataImp
import com.valberex.bluetooth.library.internal.types.CMBTSettingImp
import com.google.gson.reflect.TypeToken

// List Type convertors are provided by GSON, Json object.
object PropertiesTypeConverter {
    @JvmStatic
    @TypeConverter
    fun toCMBTCharacteristic(jsonString: String?): ArrayList<CMBTCharacteristicImp> {
        // The anonymous TypeToken subclass keeps the element type, so Gson builds
        // CMBTCharacteristicImp objects instead of generic maps.
        val listType = object : TypeToken<ArrayList<CMBTCharacteristicImp>>() {}.type
        // A null list is saved as the text null by the writer below, and Gson reads that text back
        // as null.
        return JSON().gson.fromJson(jsonString, listType)
    }

    @JvmStatic
    @TypeConverter
    fun toCMBTCharacteristicJsonString(`object`: ArrayList<CMBTCharacteristicImp>?): String {
        return JSON().gson.toJson(`object`)
    }

    @JvmStatic
    @TypeConverter
    fun toCMBTMetadata(jsonString: String?): ArrayList<CMBTMetadataImp> {
        val listType = object : TypeToken<ArrayList<CMBTMetadataImp>>() {}.type
        return JSON().gson.fromJson(jsonString, listType)
    }

    @JvmStatic
    @TypeConverter
    fun toCMBTMetadataJsonString(`object`: ArrayList<CMBTMetadataImp>?): String {
        return JSON().gson.toJson(`object`)
    }

    @JvmStatic
    @TypeConverter
    fun toCMBTSetting(jsonString: String?): ArrayList<CMBTSettingImp> {
        val listType = object : TypeToken<ArrayList<CMBTSettingImp>>() {}.type
        return JSON().gson.fromJson(jsonString, listType)
    }

    @JvmStatic
    @TypeConverter
    fun toCMBTSettingJsonString(`object`: ArrayList<CMBTSettingImp>?): String {
        return JSON().gson.toJson(`object`)
    }

    @JvmStatic
    @TypeConverter
    fun toCMBTDiagnostics(jsonString: String?): ArrayList<CMBTDiagnosticsImp> {
        val listType = object : TypeToken<ArrayList<CMBTDiagnosticsImp>>() {}.type
        return JSON().gson.fromJson(jsonString, listType)
    }

    @JvmStatic
    @TypeConverter
    fun toCMBTDiagnosticsImpJsonString(`object`: ArrayList<CMBTDiagnosticsImp>?): String {
        return JSON().gson.toJson(`object`)
    }
}
