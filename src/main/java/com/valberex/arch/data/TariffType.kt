/*
 * Tariff kinds with integer codes; fromInt throws NoSuchElementException for any code other than
 * -1 to 2.
 */
package com.valberex.arch.data

enum class TariffType(val value: Int) {
    UNKNOWN(-1), kasko(0), theft(1), theft_kasko(2);

    companion object {
        fun fromInt(value: Int) = values().first { it.value == value }
    }
}
