package com.valberex.bluetooth.library.internal.dataAccess.room

import androidx.room.TypeConverter
import com.valberex.JSON
import com.valberex.bluetooth.library.internal.types.CMBTCharacteristicImp.ValbeRexStateImp
import com.google.gson.reflect.TypeToken

/**
 * Stores a list of ValbeRexStateImp as one JSON text column.
 */
object StatesTypeConverter {

    @JvmStatic
    @TypeConverter
    fun valbeRexStateImpToJson(`object`: List<ValbeRexStateImp?>?): String {
        return JSON().gson.toJson(`object`)
    }

    @JvmStatic
    @TypeConverter
    fun toRegistryDataParseInfo(jsonString: String?): List<ValbeRexStateImp> {
        // TypeToken keeps the element type, so Gson builds ValbeRexStateImp elements, which may be
        // null.
        val listType = object : TypeToken<ArrayList<ValbeRexStateImp?>?>() {}.type
        return JSON().gson.fromJson(jsonString, listType)
    }
}
