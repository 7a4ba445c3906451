/*
 * Lets Room store an ArrayList<Byte> column as JSON text through Gson and read it back; the
 * TypeToken keeps the Byte element type, which erasure would otherwise lose.
 */
package com.valberex.bluetooth.library.internal.dataAccess.room

import androidx.room.TypeConverter
import com.valberex.JSON
import com.google.gson.reflect.TypeToken

// List Type convertors are provided by GSON, Json object.
object ModuleFrameTypeConverter {
    @JvmStatic
    @TypeConverter
    fun toModuleFrames(jsonString: String?): ArrayList<Byte> {
        val listType = object : TypeToken<ArrayList<Byte>>() {}.type
        return JSON().gson.fromJson(jsonString, listType)
    }

    @JvmStatic
    @TypeConverter
    fun toString(`object`: ArrayList<Byte>?): String {
        return JSON().gson.toJson(`object`)
    }
}
