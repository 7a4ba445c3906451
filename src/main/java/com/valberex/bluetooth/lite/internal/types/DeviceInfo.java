/*
 * Wraps a serial fixed at construction, which toString is the only code here to read.
 */
package com.valberex.bluetooth.lite.internal.types;

public class DeviceInfo {
    private final String serial;

    public DeviceInfo(String serial) {
        this.serial = serial;
    }

    @Override
    public String toString() {
        return "DeviceInfo serial : " + serial;
    }
}
