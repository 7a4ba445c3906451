/*
 * Converts a list of doubles to and from JSON text with the shared gson() instance.
 */
package com.valberex.architecture.component.triprecording;

import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public class ListDoubleTypeConverter extends ComoTypeConverter {
    public static List<Double> toCMBTCharacteristic(String cmbtCharacteristic) {
        // Captures ArrayList<Double>, so "[1.5,2]" parses to 1.5 and 2.0; a null string gives
        // null.
        Type type = new TypeToken<ArrayList<Double>>() {
        }.getType();
        return gson().fromJson(cmbtCharacteristic, type);
    }

    public static String toCMBTCharacteristicJsonString(List<Double> cmbtCharacteristic) {
        return gson().toJson(cmbtCharacteristic);
    }

}
