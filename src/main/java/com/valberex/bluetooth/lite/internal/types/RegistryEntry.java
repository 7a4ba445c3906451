/*
 * Splits a register frame into its id bytes and value bytes, and rebuilds the same frame from
 * them. The constructor copies both parts out of the input, getRegId passes the id bytes to
 * Util.bytesToHex, and generateRegistry concatenates fresh copies in the original order.
 */
package com.valberex.bluetooth.lite.internal.types;

import com.valberex.bluetooth.lite.internal.system.Util;

/**
 * Wire layout is a 2-byte registry id followed by the value bytes.
 */
public class RegistryEntry {
    private static final int HEADER_LENGTH = 2;
    private static final int REGISTRY_MIN_LENGTH_BYTES = 10;

    private final byte[] id;
    private final byte[] value;

    public RegistryEntry(byte[] input) {
        // Inputs shorter than ten bytes are refused, so the value part always has at least eight
        // bytes; for example, a 12-byte input gives a 2-byte id and a 10-byte value.
        if (input.length < REGISTRY_MIN_LENGTH_BYTES) {
            throw new IllegalArgumentException("RegistryResult input length = " + input.length);
        }
        id = new byte[HEADER_LENGTH];
        value = new byte[input.length - HEADER_LENGTH];
        System.arraycopy(input, 0, id, 0, HEADER_LENGTH);
        System.arraycopy(input, HEADER_LENGTH, value, 0, value.length);
    }

    public String getRegId() {
        return Util.bytesToHex(id);
    }

    public byte[] generateRegistry() {
        byte[] combined = new byte[HEADER_LENGTH + value.length];
        System.arraycopy(id, 0, combined, 0, HEADER_LENGTH);
        System.arraycopy(value, 0, combined, HEADER_LENGTH, value.length);
        return combined;
    }
}
