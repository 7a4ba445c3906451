/*
 * A property that can also expose discrete states: the current state and all available states.
 */
package com.valberex.bluetooth.library

interface CMBTCharacteristic: CMBTProperty {
    fun hasStates(): Boolean
    fun getCurrentState(): CMBTPropertyState?
    fun getAvailableStates(): List<CMBTPropertyState>
}
