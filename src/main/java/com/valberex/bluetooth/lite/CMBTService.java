/*
 * Defines what a client does with one module: connect with a status listener, fetch
 * characteristics, listen for air-pressure readings, read the Bluetooth state and disconnect.
 * Results and failures arrive through CMBTListenerWithError, and the nested CMBTError subclasses
 * are the failure types, each with a fixed message.
 */
package com.valberex.bluetooth.lite;

import com.valberex.bluetooth.lite.internal.presentation.AirPressureSensorData;

import java.util.List;

/**
 * The publicly interfaced methods of a service for one air-pressure sensor module.
 */
public interface CMBTService {

    /**
     * Values delivered to the listener passed to connect.
     */
    enum CMBTServiceStatus {
        CONNECTING,
        CONNECTED,
        DISCONNECTED
    }

    boolean getLoggingEnabled();

    void setLoggingEnabled(boolean logging);

    void connect(CMBTListenerWithError<CMBTServiceStatus> listener);

    void getCharacteristics(CMBTListenerWithError<List<CMBTCharacteristic>> listener);

    /**
     * Takes the listener to drop, so callers must keep the instance they registered.
     */
    void removeCharacteristicListener(CMBTListenerWithError<CMBTCharacteristic> listener);

    void disconnect();

    int getBluetoothState();

    /**
     * The listener gets the sensor values each time a complete reading has arrived.
     */
    void notifyAirSpyValue(CMBTListenerWithError<AirPressureSensorData> listener);

    class CMBTAlreadyConnectingOrConnected extends CMBTError {
        public CMBTAlreadyConnectingOrConnected() {
            super("The service is already connecting or connected");
        }
    }

    class CMBTBluetoothOffError extends CMBTError {
        public CMBTBluetoothOffError() {
            super("Bluetooth is off");
        }
    }

    class CMBTModuleNotFoundError extends CMBTError {
        public CMBTModuleNotFoundError() {
            super("The module was not found");
        }
    }

    class CMBTModuleNotConnectedError extends CMBTError {
        public CMBTModuleNotConnectedError() {
            super("The module is not connected");
        }
    }

    /**
     * Its message says scanning needs the coarse or fine location permission.
     */
    class CMBNoLocationPermissionError extends CMBTError {
        public CMBNoLocationPermissionError() {
            super("Need ACCESS_COARSE_LOCATION or ACCESS_FINE_LOCATION permission to scan modules");
        }
    }
}
