/*
 * Value object holding a device serial and a list of characteristic descriptors, with equality and
 * hashing based on both.
 */
package com.valberex.bluetooth.lite.internal.dataAccess;

import com.valberex.bluetooth.lite.internal.types.CMBTCharacteristicImp;

import java.util.ArrayList;
import java.util.Objects;

public class CMBTConfigImp {

    public ArrayList<CMBTCharacteristicImp> getCharacteristics() {
        return characteristics;
    }

    public void setCharacteristics(ArrayList<CMBTCharacteristicImp> characteristics) {
        this.characteristics = characteristics;
    }

    public String getDeviceSerial() {
        return deviceSerial;
    }

    public void setDeviceSerial(String deviceSerial) {
        this.deviceSerial = deviceSerial;
    }

    private ArrayList<CMBTCharacteristicImp> characteristics;
    private String deviceSerial;

    /**
     * The two default characteristics are built while deviceSerial is still null, so they receive
     * null. A later setDeviceSerial only replaces the field and does not reach them.
     */
    public CMBTConfigImp() {
        characteristics = new ArrayList<>();
        characteristics.add(new CMBTCharacteristicImp("Air pressure", deviceSerial));
        characteristics.add(new CMBTCharacteristicImp("Battery", deviceSerial));
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        CMBTConfigImp that = (CMBTConfigImp) o;
        // The list is compared element by element, and the serial is compared null-safely through
        // Objects.equals; hashCode uses the same two fields.
        return characteristics.equals(that.characteristics) && Objects.equals(deviceSerial, that.deviceSerial);
    }

    @Override
    public int hashCode() {
        return Objects.hash(characteristics, deviceSerial);
    }
}
