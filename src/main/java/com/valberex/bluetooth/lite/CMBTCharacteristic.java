/*
 * A CMBTProperty adding no members; getCharacteristics delivers lists of these.
 */
package com.valberex.bluetooth.lite;

public interface CMBTCharacteristic extends CMBTProperty {
}
