package com.valberex.architecture.component.bluetooth.dataparser.model;

import com.valberex.architecture.component.shared.model.Model;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.LinkedHashMap;

/**
 * Holds vehicle setting values by id.
 * A LinkedHashMap keeps the options in their insertion order.
 */
public class VehicleSettingsValueModel extends Model<LinkedHashMap<String, Long>> {

    @Override
    protected LinkedHashMap<String, Long> getInitialData() {
        return null;
    }

    // Deep copy through a JSON round trip
    @Override
    protected LinkedHashMap<String, Long> clone(LinkedHashMap<String, Long> hashMap) {
        Type mapType = new TypeToken<LinkedHashMap<String, Long>>() {
        }.getType();
        // A null map serializes to "null" and comes back as null.
        return GSON.fromJson(GSON.toJson(hashMap), mapType);
    }

    public boolean isDataForVehicleSettingAvailable(String description) {
        return isDataAvailable() && getData().get(description) != null;
    }

    public long getValueForVehicleSetting(String description) {
        // Long.MIN_VALUE stands for a missing setting. The availability check keeps a null entry
        // from being unboxed.
        return isDataForVehicleSettingAvailable(description) ? getData().get(description) : Long.MIN_VALUE;
    }

}
