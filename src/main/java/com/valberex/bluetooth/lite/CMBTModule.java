/*
 * A module described by name, serial and a settable address.
 */
package com.valberex.bluetooth.lite;

public interface CMBTModule {
    String getName();
    String getSerial();
    String getAddress();
    void setAddress(String address);
}
