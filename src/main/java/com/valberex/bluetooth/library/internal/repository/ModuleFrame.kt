/*
 * Collects the bytes of one frame from a device serial and hands back exactly the declared number
 * of them. Callers append chunks with add, set byteCount, and may check checksumCorrect before
 * calling getDataByteArray, which throws while byteCount is unset and when it is zero.
 */
package com.valberex.bluetooth.library.internal.repository

import android.util.Log

class ModuleFrame(val deviceSerial: String) {

    var id: Long = 0
    var last: Boolean = false
    var data = ArrayList<Byte>()
    /**
     * -1 means the count has not been set yet.
     */
    var byteCount = -1

    // same value as byteCount
    var byteCount1: Int
        get() = byteCount
        set(value) {
            byteCount = value
        }

    private fun add(b: Byte) {
        data.add(b)
    }

    fun add(bytes: ByteArray) {
        for (b in bytes) add(b)
    }

    @Throws(RuntimeException::class)
    fun getDataByteArray(): ByteArray {
        if (this.byteCount == -1) throw RuntimeException("DTC set byteCount before getData")
        if (this.byteCount == 0) throw RuntimeException("No data")

        var bytes: MutableList<Byte?>
        try {
            bytes = data.subList(0, Math.min(this.byteCount, data.size)).toMutableList()
        } catch (e: Exception) {
            var tmpBytes: Array<Byte?> = arrayOfNulls(this.byteCount)
            bytes = tmpBytes.toMutableList()
            Log.e("CMBT", "DTC getData ex data size " + data.size + " byteCount = " + byteCount + " > " + e)
        }

        // Missing positions are caught and left at zero: with byteCount 5 and 3 bytes received,
        // the result is those 3 bytes followed by two zeros.
        val toReturn = ByteArray(this.byteCount)
        for (i in 0 until this.byteCount) {
            try {
                toReturn[i] = bytes[i]!!
            } catch (e: Exception) {
                Log.d("CMBT", "DTC getData: " + e)
            }
        }
        return toReturn
    }

    fun checksumCorrect(): Boolean {
        // Only compares counts: byteCount 4 with 6 bytes received passes, and the unset value -1
        // passes as well.
        val retVal: Boolean = this.byteCount <= this.data.size
        if (!retVal)
            Log.e("CMBT", "DTC checksumCorrect FAIL: byteCount = " + byteCount + " data.size = " + data.size)
        return retVal
    }
}
