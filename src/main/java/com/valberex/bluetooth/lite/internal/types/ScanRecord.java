package com.valberex.bluetooth.lite.internal.types;

import android.util.SparseArray;

/**
 * The advertising data of a scanned device: a run of [length][type][data] structures.
 */
public class ScanRecord {
    private static final int DATA_TYPE_MANUFACTURER_SPECIFIC_DATA = 0xFF;

    private final SparseArray<byte[]> manufacturerSpecificData;

    private ScanRecord(SparseArray<byte[]> manufacturerSpecificData) {
        this.manufacturerSpecificData = manufacturerSpecificData;
    }

    /**
     * Returns the data after the 2-byte (little-endian) company id, or null if there is none for
     * that id.
     */
    public byte[] getManufacturerSpecificData(int manufacturerId) {
        return manufacturerSpecificData.get(manufacturerId);
    }

    /**
     * Returns null for a record whose structures run past its end.
     */
    public static ScanRecord parseFromBytes(byte[] scanRecord) {
        if (scanRecord == null) return null;

        SparseArray<byte[]> manufacturerData = new SparseArray<>();
        int currentPos = 0;
        while (currentPos < scanRecord.length) {
            int length = scanRecord[currentPos++] & 0xFF;
            // a zero length ends the significant part; the rest is padding
            if (length == 0) break;
            if (currentPos + length > scanRecord.length) return null;

            int dataLength = length - 1;
            int fieldType = scanRecord[currentPos] & 0xFF;
            if (fieldType == DATA_TYPE_MANUFACTURER_SPECIFIC_DATA && dataLength >= 2) {
                int manufacturerId = ((scanRecord[currentPos + 2] & 0xFF) << 8) + (scanRecord[currentPos + 1] & 0xFF);
                byte[] data = new byte[dataLength - 2];
                System.arraycopy(scanRecord, currentPos + 3, data, 0, data.length);
                manufacturerData.put(manufacturerId, data);
            }
            currentPos += length;
        }
        return new ScanRecord(manufacturerData);
    }
}
