package com.valberex.bluetooth.library.internal.types

/**
 * The advertising data of a scanned device, parsed from the raw scan record bytes
 * (length-type-value structures); keeps the manufacturer specific data by company id.
 */
class ScanRecord private constructor(private val manufacturerSpecificData: Map<Int, ByteArray>) {

    fun getManufacturerSpecificData(manufacturerId: Int): ByteArray? = manufacturerSpecificData[manufacturerId]

    companion object {
        private const val DATA_TYPE_MANUFACTURER_SPECIFIC_DATA = 0xFF

        /**
         * Null when the bytes are not a well-formed record.
         */
        @JvmStatic
        fun parseFromBytes(scanRecord: ByteArray?): ScanRecord? {
            if (scanRecord == null) return null
            val manufacturerData = LinkedHashMap<Int, ByteArray>()
            var index = 0
            while (index < scanRecord.size) {
                val length = scanRecord[index++].toInt() and 0xFF
                if (length == 0) break
                if (index + length > scanRecord.size) return null
                val type = scanRecord[index].toInt() and 0xFF
                if (type == DATA_TYPE_MANUFACTURER_SPECIFIC_DATA && length >= 3) {
                    val companyId = ((scanRecord[index + 2].toInt() and 0xFF) shl 8) + (scanRecord[index + 1].toInt() and 0xFF)
                    manufacturerData[companyId] = scanRecord.copyOfRange(index + 3, index + length)
                }
                index += length
            }
            return ScanRecord(manufacturerData)
        }
    }
}
