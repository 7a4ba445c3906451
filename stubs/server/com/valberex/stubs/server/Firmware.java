/*
 * Stand-in backend server (test scope, not part of the app): the firmware files the update call
 * points at. Each is a small Nordic-DFU-style zip made on demand: manifest.json naming an
 * application .bin and .dat, where the .bin starts with "VBXFW <type> <component> <version>".
 * Its checksum (sent for STM/EXT steps) is the CRC32 of the whole zip as 8 upper-case hex digits.
 */
package com.valberex.stubs.server;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.zip.CRC32;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

final class Firmware {
    private static final Map<String, byte[]> FILES = new ConcurrentHashMap<>();

    static byte[] file(String type, String component, int version) {
        return FILES.computeIfAbsent(type + "/" + component + "-" + version, k -> build(type, component, version));
    }

    static String checksum(byte[] file) {
        CRC32 crc = new CRC32();
        crc.update(file);
        return String.format(Locale.ROOT, "%08X", crc.getValue());
    }

    private static byte[] build(String type, String component, int version) {
        String name = component.toLowerCase(Locale.ROOT) + "_" + version;
        byte[] bin = new byte[4096];
        byte[] head = ("VBXFW " + type + " " + component + " " + version + "\n").getBytes(StandardCharsets.US_ASCII);
        System.arraycopy(head, 0, bin, 0, head.length);
        for (int i = head.length; i < bin.length; i++) bin[i] = (byte) (i * 31 + version);
        CRC32 crc = new CRC32();
        crc.update(bin);
        String dat = "{\"type\":\"" + type + "\",\"component\":\"" + component + "\",\"version\":" + version
                + ",\"size\":" + bin.length + ",\"crc32\":" + crc.getValue() + "}";
        String manifest = "{\"manifest\":{\"application\":{\"bin_file\":\"" + name + ".bin\",\"dat_file\":\"" + name + ".dat\"}}}";
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            try (ZipOutputStream zip = new ZipOutputStream(out)) {
                put(zip, "manifest.json", manifest.getBytes(StandardCharsets.UTF_8));
                put(zip, name + ".dat", dat.getBytes(StandardCharsets.UTF_8));
                put(zip, name + ".bin", bin);
            }
            return out.toByteArray();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    private static void put(ZipOutputStream zip, String name, byte[] bytes) throws IOException {
        ZipEntry e = new ZipEntry(name);
        e.setTime(0);
        zip.putNextEntry(e);
        zip.write(bytes);
        zip.closeEntry();
    }
}
