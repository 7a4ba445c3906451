/*
 * One selectable state of a property: a numeric value, an optional name and an optional image.
 */
package com.valberex.bluetooth.library

public interface CMBTPropertyState {
    fun getValue(): Long
    fun getName(): String?
    fun getImage(): String?
}
