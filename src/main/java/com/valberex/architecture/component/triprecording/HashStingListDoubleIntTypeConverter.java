/*
 * Converts between JSON text and a map from strings to lists of doubles, using the shared gson()
 * instance.
 */
package com.valberex.architecture.component.triprecording;

import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;

public class HashStingListDoubleIntTypeConverter extends ComoTypeConverter {

    public static HashMap<String, ArrayList<Double>> toCMBTCharacteristic(String cmbtCharacteristic) {
        // The TypeToken keeps the nested generic type, so values parse as ArrayList<Double>. A
        // JSON 3 becomes 3.0, and a null string returns null.
        Type type = new TypeToken<HashMap<String, ArrayList<Double>>>() {
        }.getType();
        return gson().fromJson(cmbtCharacteristic, type);
    }

    public static String toCMBTCharacteristicJsonString(HashMap<String, ArrayList<Double>> cmbtCharacteristic) {
        return gson().toJson(cmbtCharacteristic);
    }

}
