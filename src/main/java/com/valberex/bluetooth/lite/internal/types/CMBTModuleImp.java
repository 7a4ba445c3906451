/*
 * Describes a module by name, serial and Bluetooth address. Name and serial are fixed once
 * constructed, while the address can be replaced at any time through setAddress, so a module
 * created with a null address can receive one later.
 */
package com.valberex.bluetooth.lite.internal.types;

import com.valberex.bluetooth.lite.CMBTModule;

/**
 * Holds a reference to a sensor module.
 */
public class CMBTModuleImp implements CMBTModule {
    private final String name;
    public final String serial;
    private String address;

    public CMBTModuleImp(String name, String serial, String address) {
        this.name = name;
        this.serial = serial;
        this.address = address;
    }

    @Override
    public String getName() {
        return name;
    }

    @Override
    public String getSerial() {
        return serial;
    }

    @Override
    public String getAddress() {
        return address;
    }

    @Override
    public void setAddress(String address) {
        this.address = address;
    }

    @Override
    public String toString() {
        // The three fields are joined with " | " in constructor order, and a null address prints
        // as the word null.
        return name + " | " + serial + " | " + address;
    }
}
