/*
 * Holds a characteristic name, set by the two-argument constructor and returned by getName; the
 * no-argument constructor leaves it null.
 */
package com.valberex.bluetooth.lite.internal.types;

import com.valberex.bluetooth.lite.CMBTCharacteristic;

public class CMBTCharacteristicImp implements CMBTCharacteristic {
    private String name;
    private String moduleSerial;

    public CMBTCharacteristicImp() {
    }

    public CMBTCharacteristicImp(String name, String moduleSerial) {
        this.name = name;
        this.moduleSerial = moduleSerial;
    }

    @Override
    public String getName() {
        return name;
    }
}
