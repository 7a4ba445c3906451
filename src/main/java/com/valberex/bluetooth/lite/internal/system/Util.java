/*
 * Static helpers for the Bluetooth layer: hex conversion of byte arrays, reading and writing
 * register values described by a calculation string, scan-record lookup, and a few thread, network
 * and Rx helpers. The register code splits the string on '+' after removing spaces and reads each
 * term by fixed position: the byte index is the single character at index 1, the mask is the two
 * hex digits at indexes 6-7, and the shift count runs from index 10 to the end. A term such as
 * "[1]&0x0F<<8" fits that layout. bytesToLong and calculateLongValueFromByteBuffer read values
 * with it, and mapNewValueOntoRegistry writes a value back into the same byte layout.
 */
package com.valberex.bluetooth.lite.internal.system;

import android.bluetooth.BluetoothAdapter;
import android.os.Looper;

import com.valberex.bluetooth.lite.internal.types.ScanRecord;

import io.reactivex.Observable;
import io.reactivex.ObservableTransformer;

import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.Arrays;
import java.util.Date;
import java.util.concurrent.TimeUnit;

public class Util {

    /**
     * Lookup table indexed by a nibble value 0-15, giving uppercase hex digits.
     */
    private final static char[] hexArray = "0123456789ABCDEF".toCharArray();

    private static final int VALUE_BYTE_LENGHT = 8;
    private static final int VALUE_START_POSITION = 2;

    /**
     * Reads two hex characters per byte, high nibble first, so "1aF0" gives {0x1A, (byte) 0xF0};
     * an odd-length string makes charAt(i + 1) run past the end and throw
     * StringIndexOutOfBoundsException.
     */
    public static byte[] hexStringToByteArray(String s) {
        int len = s.length();
        byte[] data = new byte[len / 2];
        for (int i = 0; i < len; i += 2) {
            data[i / 2] = (byte) ((Character.digit(s.charAt(i), 16) << 4)
                    + Character.digit(s.charAt(i + 1), 16));
        }
        return data;
    }

    /**
     * Returns null for null input and "" for an empty array; otherwise two uppercase hex
     * characters per byte.
     */
    public static String bytesToHex(byte[] bytes) {

        if (bytes == null) return null;

        char[] hexChars = new char[bytes.length * 2];
        for ( int j = 0; j < bytes.length; j++ ) {
            // Masking with 0xFF stops negative bytes from sign-extending, so (byte) 0xA5 gives 165
            // and prints as "A5".
            int v = bytes[j] & 0xFF;
            hexChars[j * 2] = hexArray[v >>> 4];
            hexChars[j * 2 + 1] = hexArray[v & 0x0F];
        }
        return new String(hexChars);
    }

    private static byte[] concat(byte[] one, byte[] two) {

        int oneLenght = 0;
        int twoLenght = 0;

        if (one != null) oneLenght = one.length;
        if (two != null) twoLenght = two.length;

        byte[] combined = new byte[oneLenght + twoLenght];
        if (one == null) return combined;
        System.arraycopy(one, 0, combined, 0, oneLenght);
        if (two == null) return combined;
        System.arraycopy(two, 0, combined, oneLenght, twoLenght);

        return combined;
    }

    private static byte[] substringByteArray(byte[] array, int pos,int size) {

        byte[] simpleArray = new byte[size];
        System.arraycopy(array, pos, simpleArray, 0, size);
        return simpleArray;
    }

    /**
     * When signed, the result is compared with half of the all-0xFF reading under the same
     * formula. Above that half it becomes -(max - result + 1), two's complement. Example: a one-byte
     * 0xFF mask gives max 255, so a raw 200 yields -56.
     */
    public static long calculateLongValueFromByteBuffer(byte[] byteBuffer, String calculationString, boolean isSigned) {

        long result = bytesToLong(byteBuffer, calculationString);

        if (isSigned) {

            // Setting every byte to 0xFF gives the largest value this calculation string can
            // produce, so the sign threshold follows the string's masks and shifts.
            byte[] forMax = new byte[byteBuffer.length];
            Arrays.fill(forMax, (byte) 0xff);
            long maxVal = bytesToLong(forMax, calculationString);

            // maxVal / 2 is integer division: with a maximum of 255 the threshold is 127, so 128
            // is the first negative reading, 255 - 128 + 1 = 128, giving -128.
            if (result > (maxVal/2)) {
                maxVal = maxVal - result + 1;
                result = maxVal*-1;
            }
        }
        return result;
    }

    /**
     * Adds up the terms of calculationString, each being its masked byte shifted as the term says.
     * Example: bytes {0x12, 0x34} with "[0]&0xFF<<8 + [1]&0xFF" give 0x1200 + 0x34 = 0x1234 =
     * 4660.
     */
    public static long bytesToLong(byte[] byteBuffer, String calculationString) {
        long result = 0;

        // Spaces are removed first so the fixed character positions used below line up.
        String cleanCalculationString = calculationString.replace(" ","");
        // The '+' is escaped because split takes a regular expression.
        String[] ca = cleanCalculationString.split("\\+");

        for (String calculation : ca) {

            int byteIndex = getByteIndexFromCalculation(calculation);
            // The byte is sign-extended to long, but the mask (at most 0xFF, from two hex digits)
            // keeps only its low bits, so 0x80 reads as 128.
            long byteFromRegistery = byteBuffer[byteIndex];
            long mask = Long.parseLong((calculation.substring(6,8)),16);

            // test if shifts left and right
            int shifter = 0;
            // The count is parsed from index 10 to the end, so it may have more than one digit.
            if (calculation.contains("<<") || calculation.contains(">>"))
                shifter = Integer.parseInt(calculation.substring(10,calculation.length()));

            // A term with neither operator adds the masked byte unshifted.
            result += (calculation.contains("<<")) ? (byteFromRegistery & mask)<<shifter : ((calculation.contains(">>")) ? (byteFromRegistery & mask)>>shifter : (byteFromRegistery & mask));
        }
        return result;
    }

    /**
     * Reads one character only, so byte indexes run from 0 to 9.
     */
    private static int getByteIndexFromCalculation(String calculation) {
        return Integer.parseInt(String.valueOf(calculation.charAt(1)));
    }

    /**
     * Writes setValue into currentRegisterValue in place and returns that same array. Example:
     * 0x1234 into {0xAB, 0xCD} with "[0]&0xFF<<8 + [1]&0xFF" gives byte 0 = 0x1234 >> 8 = 0x12 and
     * byte 1 = 0x1234 cut to 0x34, so the result is {0x12, 0x34}.
     */
    public static byte[] mapNewValueOntoRegistry(long setValue, byte[] currentRegisterValue, String calculationString) {

        String cleanCalculationString = calculationString.replace(" ","");
        String[] ca = cleanCalculationString.split("\\+");

        for (String calculation : ca) {

            int byteIndex = getByteIndexFromCalculation(calculation);
            // Already inverted, so ANDing it with the byte clears the term's bits and keeps the
            // rest.
            int mask = getMaskFromCalculation(calculation);
            int shifter = getShifterFromCalculation(calculation);

            // 1. shift value into place (left for a ">>" term, right for a "<<" term)
            // 2. mask current byte with inverted mask to allow additive from here
            // 3. add shifted value and transfer back to byte array
            long shiftedValue = (shifter >= 0) ? (setValue << shifter) : (setValue >> -shifter);
            // The (byte) cast keeps only the low 8 bits of the sum, which drops the parts of
            // setValue that belong to other bytes.
            currentRegisterValue[byteIndex] = (byte) (shiftedValue + (mask & currentRegisterValue[byteIndex]));
        }
        return currentRegisterValue;
    }

    /**
     * Returns the complement of the two hex digits at indexes 6-7, so 0x0F becomes ~0x0F =
     * 0xFFFFFFF0.
     */
    private static int getMaskFromCalculation(String calculation) {

        String sMask = calculation.substring(6,8);
        int mask = Integer.parseInt(sMask,16);
        return ~mask;
    }

    /**
     * Reads the count from ">>" terms, and the negated count from "<<" terms; any other term
     * yields 0.
     */
    private static int getShifterFromCalculation(String calculation) {

        int shifter = 0;
        if (calculation.contains(">>"))
            shifter = Integer.parseInt(calculation.substring(10,calculation.length()));
        else if (calculation.contains("<<"))
            shifter = -Integer.parseInt(calculation.substring(10,calculation.length()));
        return shifter;
    }


    /**
     * Current wall-clock time in milliseconds since the Unix epoch.
     */
    public static long getNow() {
        Date now = new Date();
        return now.getTime();
    }

    /**
     * Passes the id straight to the scan record and returns its result unchanged.
     */
    public static byte[] getValberexManufacturerSpecificDataFromScanRecordFor(ScanRecord rawData, int manufacturerId) {

        return rawData.getManufacturerSpecificData(manufacturerId);
    }

    /**
     * Returns null for null input; otherwise lowercase hex, so {0x0A, 0xFF} gives "0aff".
     */
    public static String getChipIdFromBytes(byte[] chipIdBytes) {

        if (chipIdBytes == null) return null;

        return Util.bytesToHex(chipIdBytes).toLowerCase();
    }

    /**
     * Performs a blocking DNS lookup; it returns false when resolution throws
     * UnknownHostException, and true otherwise.
     */
    public static boolean haveInternet() {

        try {
            return !InetAddress.getByName("google.com").equals("");
        } catch (UnknownHostException e) {
            return false;
        }
    }

    public static boolean bluetoothEnabled() {

        BluetoothAdapter.getDefaultAdapter();
        return true;
    }

    /**
     * Throws a RuntimeException when the current thread is the main Looper's thread; call it at
     * the start of work that must run off the UI thread.
     */
    public static void checkRunningOnMainThread() {

        if (Looper.getMainLooper().getThread() == Thread.currentThread()) {
            throw new RuntimeException("Network on main thread");
        }
    }
    /**
     * Fails with a TimeoutException if no first item arrives within the given seconds, once the
     * delayed empty indicator completes; every later item maps to Observable.never(), so after the
     * first item no timeout applies.
     */
    public static <T> ObservableTransformer<T, T> timeoutOnce(long seconds) {

        return observable -> observable
                .timeout(Observable.empty().delay(seconds, TimeUnit.SECONDS),
                        o -> Observable.never());
    }

    /**
     * Turns null into "" and returns any other value as given.
     */
    public static String safeString(String value) {
        return (value == null) ? "" : value;
    }
}
