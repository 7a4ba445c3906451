/*
 * Stores a single RegistryDataParseInfo as JSON text in a Room column. A null object is written as
 * the text null, not SQL NULL, and Gson reads that text back as null; only an SQL NULL takes the
 * explicit null branch.
 */
package com.valberex.bluetooth.library.internal.dataAccess.room

import androidx.room.TypeConverter
import com.valberex.JSON
import io.swagger.client.model.RegistryDataParseInfo

// List Type convertors are provided by GSON, Json object.
object RegistryDataParseInfoTypeConverter {
    @JvmStatic
    @TypeConverter
    fun toRegistryDataParseInfo(jsonString: String?): RegistryDataParseInfo? {
        return if (jsonString != null) {
            JSON().gson.fromJson(jsonString, RegistryDataParseInfo::class.java)
        } else {
            null
        }
    }

    @JvmStatic
    @TypeConverter
    fun toJsonString(`object`: RegistryDataParseInfo?): String {
        return JSON().gson.toJson(`object`)
    }
}
