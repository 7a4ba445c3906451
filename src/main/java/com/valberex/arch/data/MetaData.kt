/*
 * Closed set of named metadata values typed as Long, String or Double, so a when over all three
 * needs no else branch.
 */
package com.valberex.arch.data

sealed class MetaData {
    abstract val nameRes: String?

    data class MetaLong(val value: Long?, override val nameRes: String?) : MetaData()
    data class MetaString(val value: String, override val nameRes: String?) : MetaData()
    data class MetaDouble(val value: Double, override val nameRes: String?) : MetaData()
}
