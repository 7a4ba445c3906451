package com.valberex.bluetooth.library.internal.interactor

/**
 * Only STM, EXT1 and EXT2 are framed; other types throw.
 */
fun getCheckSum(type: String, checkSum: String) = when (type) {
    "STM" -> "F0CC01" + checkSum + "000000"
    "EXT1" -> "F0CC80" + checkSum + "010000"
    "EXT2" -> "F0CC80" + checkSum + "020000"
    else -> {
        throw RuntimeException("getCheckSum type not implemented : $type")
    }
}
