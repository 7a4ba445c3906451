/*
 * Assembles one reading from two 15-byte notification packets in a 30-byte buffer, then decodes
 * three little-endian floats once both halves have arrived. A packet whose first byte is 0xD5
 * fills bytes 0-14, and any other packet fills bytes 15-29. After both flags are set, each later
 * packet overwrites its own half and recomputes all three values.
 */
package com.valberex.bluetooth.lite.internal.presentation;

import android.util.Log;

import com.valberex.bluetooth.lite.internal.system.Util;

import java.util.Arrays;

public class AirPressureSensorData {

	private byte[] allBytes = new byte[30];

	private float airPressure;
	private float temperature;
	private float battery;

	private boolean lowSet = false;
	private boolean highSet = false;

	public void setBytes(byte[] bytes) {

		if (bytes[0] == Util.hexStringToByteArray("D5")[0]) {
			setHighBytes(bytes);
		} else {
			setLowBytes(bytes);
		}
	}

	public void setLowBytes(byte[] bytes) {
		// Exactly 15 bytes are copied, so a packet shorter than 15 bytes throws
		// ArrayIndexOutOfBoundsException.
		System.arraycopy(bytes, 0, allBytes, 15, 15);
		lowSet = true;
		check();
	}

	private void check() {
		if (ready()) {
			allBytesSet();
		}
	}

	public void setHighBytes(byte[] bytes) {
		System.arraycopy(bytes, 0, allBytes, 0, 15);
		highSet = true;
		check();
	}

	private void allBytesSet() {
		// Offsets into the combined buffer: pressure comes from bytes 8-11 of the 0xD5 packet,
		// temperature from bytes 0-3 of the other packet, and battery from bytes 7-10 of it.
		airPressure = getFloat(allBytes, 8,12);
		temperature = getFloat(allBytes,15, 19);
		battery = getFloat(allBytes, 22,26);

		Log.d("KLTest", "AirPressureSensorData result : " + airPressure + " : " + temperature + " : " + battery);
	}

	// Reads a little-endian float from the given byte range
	private float getFloat(byte[] bytes, int start, int end) {
		byte[] tempByte = Arrays.copyOfRange(bytes,start, end);

		// The & 0xff masks stop sign extension. Example: bytes 00 00 80 3F give bits 0x3F800000,
		// which is 1.0f.
		int intBitsFloat = tempByte[0] & 0xff | (tempByte[1] & 0xff)<<8 | (tempByte[2]& 0xff)<<16| (tempByte[3]& 0xff)<<24;

		return Float.intBitsToFloat(intBitsFloat);
	}

	public boolean ready(){
		return highSet && lowSet;
	}

	public float getAirPressure() {
		return airPressure;
	}

	public float getBattery() {
		return battery;
	}

	public float getTemperature() {
		return temperature;
	}

	@Override
	public String toString() {
		return "AirPressureSensorData{" +
				"airPressure=" + airPressure +
				", temperature=" + temperature +
				", battery=" + battery +
				", lowSet=" + lowSet +
				", highSet=" + highSet +
				'}';
	}
}
