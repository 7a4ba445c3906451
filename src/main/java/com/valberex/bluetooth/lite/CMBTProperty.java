/*
 * Anything exposing a name; CMBTCharacteristic extends it.
 */
package com.valberex.bluetooth.lite;

public interface CMBTProperty {
    String getName();
}
