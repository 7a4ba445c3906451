/*
 * Splits raw registry bytes into a 2-byte id and the remaining value bytes, or builds an entry
 * from a hex id string and a value. generateRegistry joins the id and value back into one array.
 */
package com.valberex.bluetooth.library.internal.types

import com.valberex.bluetooth.library.internal.system.BitWiseUtil

class RegistryEntry {


    private val id: ByteArray
    val value: ByteArray

    constructor(input: ByteArray) {

        // Inputs shorter than 10 bytes are rejected, so the value always has at least 8 bytes; a
        // 12-byte input gives a 2-byte id and a 10-byte value.
        if (input.size < REGISTRY_MIN_LENGTH_BYTES) {
            throw IllegalArgumentException("RegistryResult input length = " + input.size)
        }

        id = ByteArray(HEADER_LENGTH)
        value = ByteArray(input.size - HEADER_LENGTH)

        System.arraycopy(input, 0, id, 0, id.size)
        System.arraycopy(input, HEADER_LENGTH, value, 0, value.size)

    }

    constructor(id: String?, value: ByteArray) {
        // The id must not be null, and its length is not checked here; combineIdAndValue copies
        // exactly 2 id bytes and throws if the decoded id is shorter.
        this.id = BitWiseUtil.hexStringToByteArray(id!!)
        this.value = value
    }



    fun getregId(): String {
        return BitWiseUtil.bytesToHex(id)
    }

    fun generateRegistry(): ByteArray {
        return combineIdAndValue(id, value)
    }

    private fun combineIdAndValue(id: ByteArray, newReg: ByteArray): ByteArray {
        val combined = ByteArray(HEADER_LENGTH + newReg.size)
        System.arraycopy(id, 0, combined, 0, HEADER_LENGTH)
        System.arraycopy(newReg, 0, combined, HEADER_LENGTH, combined.size - HEADER_LENGTH)

        return combined
    }


    companion object {


        private const val HEADER_LENGTH = 2
        private const val REGISTRY_MIN_LENGTH_BYTES = 10

    }

}
