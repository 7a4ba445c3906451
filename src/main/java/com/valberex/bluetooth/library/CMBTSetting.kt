/*
 * A property that also has a group id, a type string, a default value and Long minimum and maximum
 * bounds.
 */
package com.valberex.bluetooth.library

interface CMBTSetting: CMBTProperty {
    fun getGroupId(): String
    fun getMinValue(): Long
    fun getMaxValue(): Long
    fun getType(): String
    fun getDefaultValue(): Long
}
