/*
 * Models a named characteristic as one of four closed variants, so a when over Characteristic can
 * cover every case without an else branch.
 */
package com.valberex.arch.data

sealed class Characteristic {
    abstract val nameRes: String?

    data class CharacteristicLong(val value: Long?, override val nameRes: String?): Characteristic()
    data class CharacteristicString(val value: String, override val nameRes: String?): Characteristic()
    data class CharacteristicDouble(val value: Double, override val nameRes: String?): Characteristic()
    /**
     * Pairs a numeric state value with the name of its current state.
     */
    data class CharacteristicState(
        val value: Long?,
        val currentStateNameRes: String?,
        override val nameRes: String?
    ): Characteristic()
}
