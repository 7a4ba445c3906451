/*
 * Helpers for Bluetooth byte payloads: hex and byte conversion, fixed-offset field readers for
 * version frames and the dtc fields, and a small formula language that bytesToLong reads from a
 * byte array and mapNewValueOntoRegistry writes back into one. A formula is a set of "[i] & 0xMM
 * << n" terms joined by "+". calculateLongValueFromByteBuffer adds optional two's-complement
 * reading on top of bytesToLong, and the Ext1/Ext2 parsers feed it an 8-byte window copied from
 * offset 2. Every method is static and keeps no state, so results depend only on the arguments,
 * except for the adapter check, the unpair call and the current-time reader.
 */
package com.valberex.bluetooth.library.internal.system;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.util.Log;

import java.lang.reflect.Method;
import java.nio.ByteBuffer;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Arrays;
import java.util.Date;

public class BitWiseUtil {

  public static final int VALUE_BYTE_LENGTH = 8;
  static final int VALUE_START_POSITION = 2;

  public static final String EXT1_EXT2_REGISTER = "FAFA";
  public static final String EXTN_REGISTER = "FAFB";

  private static final int VALUE_BYTE_LENGHT = 8;
  /**
   * Markers that read as "no value": vehicleType maps both 0xFF and 0xFC to 0, and fwType treats
   * 0xFC in the extended byte as absent.
   */
  private static final byte BYTE_VALUE_IGNORE_VEHICLE_TYPE_MAX = (byte) 0xFF;
  private static final byte BYTE_VALUE_IS_BLE = (byte) 0x01;
  private static final byte BYTE_VALUE_DEFAULT_UNUSED = (byte) 0xFC;
  /**
   * Offsets into the version payload: bytes 0-2 hold the STM version, 3-4 the firmware type, 5 the
   * nrf bootloader byte, 6 the vehicle type and 7 the BLE flag, so these readers need at least 8
   * bytes.
   */
  private static final int INDEX_VERSION_FW_TYPE = 3;
  private static final int INDEX_VERSION_FW_TYPE_EXTENDED = 4;
  private static final int INDEX_VERSION_VEHICLE_TYPE = 6;
  private static final int INDEX_NRF_BOOTLOADER_VERSION = 5;
  private static final int INDEX_VERSION_IS_BLE = 7;

  private static final int INDEX_VERSION_STM_2 = 2;
  private static final int INDEX_VERSION_STM_1 = 1;
  private static final int INDEX_VERSION_STM_0 = 0;

  /**
   * Formulas for bytesToLong, which strips spaces and reads each "+" term as (byte[i] & mask)
   * shifted by n, not by Java precedence. Given bytes 01 02 03 04, EXT1 gives 0x04 + (0x03 << 8) +
   * (0x02 << 16) + (0x01 << 24) = 0x01020304, a big-endian read of bytes 0-3. EXT2 reads bytes 4-7
   * the same way.
   */
  static final String EXT1_VERSION_CALCULATION = "[3] & 0xFF + [2] & 0xFF << 8 + [1] & 0xFF << 16 + [0] & 0xFF << 24";
  static final String EXT2_VERSION_CALCULATION = "[7] & 0xFF + [6] & 0xFF << 8 + [5] & 0xFF << 16 + [4] & 0xFF << 24";

  public static final int VALBEREX_MANUFACTURER_ID = 527;
  public static final int GENERIC_MANUFACTURER_ID = 65535;

  /**
   * Reads two hex digits per byte, high nibble first, in either case, so "FAFA" gives {0xFA,
   * 0xFA}. An odd length throws StringIndexOutOfBoundsException on the last, unpaired digit.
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

  private static final char[] hexArray = "0123456789ABCDEF".toCharArray();

  /**
   * Masking with 0xFF first keeps negative bytes from indexing outside hexArray. Output is
   * uppercase: {0x0F, (byte) 0xA0} gives "0FA0".
   */
  public static String bytesToHex(byte[] bytes) {
    if (bytes == null) return null;
    char[] hexChars = new char[bytes.length * 2];
    for (int j = 0; j < bytes.length; j++) {
      int v = bytes[j] & 0xFF;
      hexChars[j * 2] = hexArray[v >>> 4];
      hexChars[j * 2 + 1] = hexArray[v & 0x0F];
    }
    return new String(hexChars);
  }

  /**
   * Returns the SHA-1 digest (20 bytes) of publicKey followed by privateKey, or null only if the
   * runtime has no SHA1.
   */
  public static byte[] calculateSecurityHash(byte[] publicKey, byte[] privateKey) {
    try {
      MessageDigest md = MessageDigest.getInstance("SHA1");
      return md.digest(concat(publicKey, privateKey));
    } catch (NoSuchAlgorithmException e) {
      e.printStackTrace();
    }
    return null;
  }

  /**
   * A null input counts as length zero; with b null the result is a copy of a.
   */
  private static byte[] concat(byte[] a, byte[] b) {
    int aLen = a != null ? a.length : 0;
    int bLen = b != null ? b.length : 0;
    byte[] result = new byte[aLen + bLen];

    if (a == null) {
      return result;
    }

    System.arraycopy(a, 0, result, 0, aLen);

    if (b == null) {
      return result;
    }

    System.arraycopy(b, 0, result, aLen, bLen);

    return result;
  }

  /**
   * Reads bytes 0, 1 and 2 as a big-endian 24-bit number: 0x01, 0x02, 0x03 give 0x010203 = 66051.
   */
  public static int stmVersion(byte[] value) {
    return (0xFF & value[INDEX_VERSION_STM_0]) << 16
        | (0xFF & value[INDEX_VERSION_STM_1]) << 8
        | (0xFF & value[INDEX_VERSION_STM_2]);
  }

  /**
   * When byte 4 is 0xFC, the type is the single byte 3. Otherwise bytes 3 and 4 are read
   * little-endian, so 0x10, 0x02 give 0x0210 = 528.
   */
  public static int fwType(byte[] value) {
    return value[INDEX_VERSION_FW_TYPE_EXTENDED] == BYTE_VALUE_DEFAULT_UNUSED ? 0xFF & value[INDEX_VERSION_FW_TYPE] : ((0xFF & value[INDEX_VERSION_FW_TYPE]) + ((0xFF & value[INDEX_VERSION_FW_TYPE_EXTENDED]) << 8));
  }

  public static int vehicleType(byte[] value) {
    return (value[INDEX_VERSION_VEHICLE_TYPE] == BYTE_VALUE_IGNORE_VEHICLE_TYPE_MAX ||
        value[INDEX_VERSION_VEHICLE_TYPE] == BYTE_VALUE_DEFAULT_UNUSED) ?
        0 : 0xFF & value[INDEX_VERSION_VEHICLE_TYPE];
  }

  /**
   * Needs at least 10 bytes, since it copies bytes 2-9, so formula index [0] is input byte 2. The
   * long result can reach 0xFFFFFFFF, and the int cast turns any value whose top byte is 0x80 or
   * more negative.
   */
  public static int parseDeviceExt1Information(byte[] bytes) {
    byte[] valueInByteBuffer = substringByteArray(bytes, VALUE_START_POSITION, VALUE_BYTE_LENGHT);
    return (int) calculateLongValueFromByteBuffer(valueInByteBuffer, EXT1_VERSION_CALCULATION, false);
  }

  public static int parseDeviceExt2Information(byte[] bytes) {
    byte[] valueInByteBuffer = substringByteArray(bytes, VALUE_START_POSITION, VALUE_BYTE_LENGHT);
    return (int) calculateLongValueFromByteBuffer(valueInByteBuffer, EXT2_VERSION_CALCULATION, false);
  }

  /**
   * Throws ArrayIndexOutOfBoundsException when index + length passes the end of bytes.
   */
  private static byte[] substringByteArray(byte[] bytes, int index, int length) {
    byte[] result = new byte[length];
    System.arraycopy(bytes, index, result, 0, length);
    return result;
  }

  public static int nrfBlVersion(byte[] nrfBl) {
    return 0xFF & nrfBl[INDEX_NRF_BOOTLOADER_VERSION];
  }

  public static boolean isBleModule(byte[] value) {
    return value[INDEX_VERSION_IS_BLE] == BYTE_VALUE_IS_BLE;
  }

  /**
   * Each term adds its masked byte shifted left for "<<", right for ">>", or unshifted. The terms
   * are summed, not ORed.
   */
  public static long bytesToLong(byte[] bytes, String calculation) {
    String cleanCalculation = calculation.replace(" ", "");
    String[] partsOfCalculation = cleanCalculation.split("\\+");

    long value = 0;

    for (String partOfCalculation : partsOfCalculation) {
      int byteIndex = getByteIndexFromCalculation(partOfCalculation);
      int mask = getIntValueFromByteMaskFromCalculation(partOfCalculation);

      long byteAfterBitMask = bytes[byteIndex] & mask;
      int shifter = getIntValueToShiftBy(partOfCalculation);

      value += partOfCalculation.contains("<<") ?
          byteAfterBitMask << shifter :
          partOfCalculation.contains(">>") ? byteAfterBitMask >> shifter :
              byteAfterBitMask;
    }
    return value;
  }

  /**
   * Only one character is read, so a formula can address bytes 0-9 at most.
   */
  private static int getByteIndexFromCalculation(String partOfCalculation) {
    return Integer.parseInt(String.valueOf(partOfCalculation.charAt(1)));
  }

  /**
   * With spaces removed, "[3]&0xFF<<8" has the mask's two hex digits at positions 6-7 and the
   * shift amount from position 10 to the end. Both shift readers depend on the same layout.
   */
  private static int getIntValueFromByteMaskFromCalculation(String partOfCalculation) {
    return Integer.parseInt(partOfCalculation.substring(6, 8), 16);
  }

  private static int getIntValueToShiftBy(String partOfCalculation) {
    return partOfCalculation.contains("<<") || partOfCalculation.contains(">>") ?
        Integer.parseInt(partOfCalculation.substring(10, partOfCalculation.length())) :
        0;
  }

  public static boolean byteEquals(Byte byte1, Byte byte2) {
    return byte1.equals(byte2);
  }

  /**
   * Needs at least 10 bytes. True only when bytes 2, 3, 7, 8 and 9 are all zero, whatever bytes 0,
   * 1 and 4-6 hold.
   */
  public static boolean dataEndMarker(byte[] value) {
    return  value[2] == 0 && value[3] == 0 && value[7] == 0 && value[8] == 0 && value[9] == 0;
  }

  public static boolean dtcMore(byte[] value) {
    return  value[6] == (byte) 0x01;
  }

  /**
   * Reads bytes 4 and 5 big-endian: 0x01, 0x2C give 300.
   */
  public static int dtcByteCount(byte[] value) {
    return (value[INDEX_DTC_CHECKSUM_BYTE_COUNT_0] & 0x0FF) << 8 | (value[INDEX_DTC_CHECKSUM_BYTE_COUNT_1] & 0x0FF);
  }

  private static final int INDEX_DTC_CHECKSUM_BYTE_COUNT_0 = 4;
  private static final int INDEX_DTC_CHECKSUM_BYTE_COUNT_1 = 5;

  /**
   * bytesToHex emits uppercase digits, so hexString must be uppercase, like EXT1_EXT2_REGISTER, to
   * match.
   */
  public static boolean startsWith(byte[] value, String hexString) {
    return bytesToHex(value).startsWith(hexString);
  }

  /**
   * Also false on a device with no Bluetooth adapter, where getDefaultAdapter returns null.
   */
  public static boolean bluetoothEnabled() {
    BluetoothAdapter bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
    return bluetoothAdapter != null && bluetoothAdapter.isEnabled();
  }

  /**
   * Little-endian: bytes 0x0F, 0x02 give 0x020F = 527, the value of VALBEREX_MANUFACTURER_ID.
   * Masking the shifted high byte drops its sign extension.
   */
  public static int scanRecordManIf(byte[] scanRecord, int from){
    return (0x00FF & scanRecord[from]) | (0xFF00 & (scanRecord[from + 1] << 8));
  }

  public static byte[] extractBytes(byte[] manufacturerData, int from, int length){
    byte[] extractedBytes = new byte[length];
    System.arraycopy(manufacturerData, from, extractedBytes, 0, length);
    return extractedBytes;
  }

  public static byte[] getDummyArray() {
    return new byte[]{0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00};
  }

  public static byte[] dtcReqNewDataBytes(){
    return new byte[]{0x01, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00};
  }

  public static byte[] dtcReqNextDataBytes(){
    return new byte[]{0x01, 0x01, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00};
  }

  public static byte[] copyOfRange(byte[] value, int from, int to) {
    return Arrays.copyOfRange(value, from, to);
  }

  /**
   * ByteBuffer writes big-endian, so the most significant byte comes first in the 8-byte result.
   */
  private static byte[] longToBytes(Long value) {
    ByteBuffer buffer = ByteBuffer.allocate(Long.SIZE/Byte.SIZE);
    buffer.putLong(value);
    return buffer.array();
  }

  /**
   * Takes the seconds since the epoch and copies the low four bytes of the big-endian long, in
   * order, into positions 0-3. For example, 0x12345678 seconds gives 12 34 56 78 ahead of the rest
   * of the blank array. Higher bytes are dropped, so the count wraps past 32 bits.
   */
  public static byte[] getPaddedCurrentTimeBytes() {
    byte[] timeBytes = longToBytes(new Date().getTime()/1000);

    byte[] paddedTimeBytes = UtilKt.getBlankBytes();
    paddedTimeBytes[0] = timeBytes[4];
    paddedTimeBytes[1] = timeBytes[5];
    paddedTimeBytes[2] = timeBytes[6];
    paddedTimeBytes[3] = timeBytes[7];

    return paddedTimeBytes;
  }

  public static long calculateLongValueFromByteBuffer(byte[] valueInByteBuffer, String calculation,
                                                      boolean isSigned) {
    long value = bytesToLong(valueInByteBuffer, calculation);

    // Signed mode reads two's complement, measured against the all-0xFF value of the same formula.
    // For "[0] & 0xFF" that maximum is 255, so 200 becomes -(255 - 200 + 1) = -56, while values up
    // to half the maximum stay positive.
    if (!isSigned) return value;

    byte[] middleValueByteBuffer = new byte[valueInByteBuffer.length];
    Arrays.fill(middleValueByteBuffer, (byte) 0xFF);
    long middleValue = bytesToLong(middleValueByteBuffer, calculation);

    if (value > middleValue / 2) {
      value = middleValue - value + 1;
      value *= -1;
    }

    return value;
  }

  /**
   * True when byte 4, read unsigned, is exactly 1. The formula indexes the whole message, not a
   * window.
   */
  public static boolean hasMoreData(byte[] returnMessage) {
    return calculateLongValueFromByteBuffer(returnMessage, "[4] & 0xFF", false) == 1;
  }

  /**
   * Writes newValue into the bytes named by the formula and returns the same array, changed in
   * place. A ">>" term's shift is applied leftwards here and a "<<" term's rightwards, reversing
   * the read, and each part is kept within its mask. With "[1] & 0x0F", old byte 0xA3 and value 5,
   * the result is 0xA5.
   */
  public static byte[] mapNewValueOntoRegistry(long newValue, byte[] oldValue, String calculation) {
    String cleanCalculation = calculation.replace(" ", "");
    String[] partsOfCalculation = cleanCalculation.split("\\+");

    for (String partOfCalculation : partsOfCalculation) {
      int index = getByteIndexFromCalculation(partOfCalculation);

      // Moves newValue to the term's position and keeps only the bits inside the mask;
      // getMaskFromCalculation returns the mask inverted, so ~ restores it.
      long newValuePart = (partOfCalculation.contains("<<") ?
          newValue >> getIntValueToShiftBy(partOfCalculation) :
          newValue << getShifterFromCalculation(partOfCalculation))
          & ~getMaskFromCalculation(partOfCalculation);
      // Keeps the old bits outside the mask. Sign extension of a negative byte only sets bits
      // above the low eight, which the byte cast below drops.
      long oldValuePart = getMaskFromCalculation(partOfCalculation) & oldValue[index];

      // The two parts share no bits in the low byte, so adding them gives the same byte as OR-ing
      // them.
      oldValue[index] = (byte) (newValuePart + oldValuePart);
    }

    return oldValue;
  }

  /**
   * Returns the inverted mask: "0x0F" gives ~0x0F, the bits a write must preserve.
   */
  private static int getMaskFromCalculation(String partOfCalculation) {
    return ~Integer.parseInt(partOfCalculation.substring(6, 8), 16);
  }

  private static int getShifterFromCalculation(String partOfCalculation) {
    return partOfCalculation.contains(">>") ?
        Integer.parseInt(partOfCalculation.substring(10, partOfCalculation.length())) :
        0;
  }

  /**
   * removeBond is not in the public SDK, so it is looked up and invoked by reflection. Any
   * failure, including a missing method, is only logged, and the caller gets no result either way.
   */
  public static void unpairDevice(BluetoothDevice device) {
    try {
      if (device != null) {
        Method m = device.getClass().getMethod("removeBond", (Class[]) null);
        m.invoke(device, (Object[]) null);
        Log.d("CMBT", "removeBond for : " + device);
      } else {
        Log.e("CMBT", "removeBond device is null, skipping");
      }
    } catch (Exception e) {
      Log.e("CMBT", "removeBond " + e.getMessage());
    }
  }

  public static byte[]  getDefaultPrivateKey() {
    return new byte[]{-1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1};
  }

}
