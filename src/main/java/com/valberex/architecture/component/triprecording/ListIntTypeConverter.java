/*
 * Converts a list of integers to and from JSON text with the shared gson() instance.
 */
package com.valberex.architecture.component.triprecording;

import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public class ListIntTypeConverter extends ComoTypeConverter {
    public static List<Integer> toCMBTCharacteristic(String cmbtCharacteristic) {
        // Captures ArrayList<Integer>, so "[1,2]" parses to 1 and 2, while a fraction such as 1.5
        // makes parsing fail.
        Type type = new TypeToken<ArrayList<Integer>>() {
        }.getType();
        return gson().fromJson(cmbtCharacteristic, type);
    }

    public static String toCMBTCharacteristicJsonString(List<Integer> cmbtCharacteristic) {
        return gson().toJson(cmbtCharacteristic);
    }

}
