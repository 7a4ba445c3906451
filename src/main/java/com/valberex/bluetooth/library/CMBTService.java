/*
 * Declares the public contract of a Bluetooth module service, together with its catalogue of error
 * types and the status enums it reports. Each nested error class overrides description() and
 * getErrorCode() to give a readable text and a numeric code. A few error classes also take a
 * constructor message and pass it to the base type. Asynchronous operations return nothing and
 * deliver their results through CMBTListener or CMBTListenerWithError callbacks. The three status
 * enums are the value types handed to the connect, DTC and firmware-update listeners. Listener
 * registration comes in add/remove pairs, with remove-all variants for characteristic, diagnostic,
 * metadata and setting listeners.
 */
package com.valberex.bluetooth.library;

import android.app.Activity;

import java.util.List;

/**
 * No two error classes below return the same getErrorCode() value, so callers can branch on the
 * code instead of on the class or the description text. The codes fall into three bands:
 * 9001–9012, 9113–9135 and 9262–9267.
 */
public interface CMBTService {

    /**
     * Holds the top code of the 9262–9267 band. Keep any new code unique, because callers may
     * switch on the number.
     */
    class CMBTErrorCanNotGetPropertyValueForDifferentModule extends CMBTError {
        @Override
        public String description() {
            return "The property passed to ";
        }

        @Override
        public int getErrorCode() {
            return 9267;
        }
    }

    /**
     * A separate class from CMBTErrorGatt133 (9113), so a 133 failure that happens during the
     * post-update wait can be told apart from one at any other time.
     */
    class CMBTErrorGatt133WhenWaitingForUpdateComplete extends CMBTError {

        @Override
        public String description() {
            return "Low level gatt 133 error. Connection to device lost while waiting for update to complete.";
        }

        @Override
        public int getErrorCode() {
            return 9266;
        }
    }

    /**
     * The description is not a fixed string: description() forwards getMessage() from the base
     * type, so the text varies from one instance to the next.
     */
    class CMBTErrorBasicConnectError extends CMBTError {
        public CMBTErrorBasicConnectError(String message) {
            super(message);
        }

        @Override
        public String description() {
            return getMessage();
        }

        @Override
        public int getErrorCode() {
            return 9265;
        }
    }


    /**
     * Its text points to the same manual step that the NEEDS_MANUAL_UNPAIR value of
     * CMBTServiceStatus names.
     */
    class CMBTErrorCouldNotReconnectAfterUpdate extends CMBTError {

        @Override
        public String description() {
            return "Could not reconnect after update. Generally this means you need to manually go to BT settings and forget the device";
        }

        @Override
        public int getErrorCode() {
            return 9264;
        }
    }

    class CMBTErrorGatt3 extends CMBTError {

        @Override
        public String description() {
            return "Gatt 263 error";
        }

        @Override
        public int getErrorCode() {
            return 9263;
        }
    }

    class CMBTErrorGatt262 extends CMBTError {
        @Override
        public String description() {
            return "Gatt 262 error";
        }

        @Override
        public int getErrorCode() {
            return 9262;
        }
    }

    class CMBTErrorDeviceNotSupported extends CMBTError {

        @Override
        public String description() {
            return "Device not supported";
        }

        @Override
        public int getErrorCode() {
            return 9135;
        }
    }

    /**
     * Both this class and the next one concern the security key passed to updateSecurityKey.
     * Format problems get their own class, 9133, while this code, 9134, is for a key the module
     * rejected.
     */
    class CMBTErrorNotAuthenticated extends CMBTError {
        @Override
        public String description() {
            return "Most likely means the security key was not valid";
        }

        @Override
        public int getErrorCode() {
            return 9134;
        }
    }

    /**
     * This is the checked-format error that updateSecurityKey declares in its throws clause. Its
     * description names a 40-character length.
     */
    class CMBTErrorIncorrectSecurityKeyFormat extends CMBTError {

        @Override
        public String description() {
            return "Most likely means the security key was not 40 chars long";
        }

        @Override
        public int getErrorCode() {
            return 9133;
        }
    }

    class CMBTErrorGatt1 extends CMBTError {

        @Override
        public String description() {
            return "Gatt 1 error";
        }

        @Override
        public int getErrorCode() {
            return 9132;
        }
    }

    /**
     * Raised instead of starting a second firmware update while one is running.
     */
    class CMBTErrorUpdateAlreadyInProgress extends CMBTError {

        @Override
        public String description() {
            return "Error: Update Already In Progress";
        }

        @Override
        public int getErrorCode() {
            return 9131;
        }
    }


    class CMBTErrorNoBluetoothHardware extends CMBTError {

        @Override
        public String description() {
            return "Can not access bluetooth hardware. Are you running on an emulator?";
        }

        @Override
        public int getErrorCode() {
            return 9130;
        }
    }


    class CMBTErrorServiceDisposed extends CMBTError {

        @Override
        public String description() {
            return "";
        }

        @Override
        public int getErrorCode() {
            return 9129;
        }
    }

    /**
     * The text of this error sets a rule of order: dispose(...) must be called on the previous
     * service, and its callback must arrive, before another service is used.
     */
    class CMBTErrorMultipleServicesNotSupported extends CMBTError {

        @Override
        public String description() {
            return "please call .dispose(...) and wait for callback on previous service first";
        }

        @Override
        public int getErrorCode() {
            return 9128;
        }
    }

    class CMBTErrorNoBTPermission extends CMBTError {

        @Override
        public String description() {
            return "Does not have required BT pemission";
        }

        @Override
        public int getErrorCode() {
            return 9127;
        }
    }


    class CMBTErrorNoBTModule extends CMBTError {

        @Override
        public String description() {
            return "No Bluetooth Module found";
        }

        @Override
        public int getErrorCode() {
            return 9126;
        }
    }

    class CMBTErrorGeneralConnect extends CMBTError {
        public CMBTErrorGeneralConnect(String message) {
            super(message);
        }

        @Override
        public String description() {
            return "";
        }

        @Override
        public int getErrorCode() {
            return 9125;
        }
    }

    /**
     * Like CMBTErrorBasicConnectError, this class returns getMessage() as its description, so the
     * text passed in is the whole explanation.
     */
    class CMBTErrorGeneralUpdate extends CMBTError {
        public CMBTErrorGeneralUpdate(String message) {
            super(message);
        }

        @Override
        public String description() {
            return getMessage();
        }

        @Override
        public int getErrorCode() {
            return 9124;
        }
    }

    class CMBTErrorPropertyNotWritable extends CMBTError {

        @Override
        public String description() {
            return "The property you are attempting to write is not writable";
        }

        @Override
        public int getErrorCode() {
            return 9123;
        }
    }

    /**
     * This class and the next two keep a fixed description that tells the reader to look at the
     * message. The details therefore travel only in the string given to the constructor.
     */
    class CMBTErrorGeneralNotifyChangesOnRegister extends CMBTError {
        public CMBTErrorGeneralNotifyChangesOnRegister(String message) {
            super(message);
        }

        @Override
        public String description() {
            return "Unexpected notify error. Please read message for further details";
        }

        @Override
        public int getErrorCode() {
            return 9122;
        }
    }

    class CMBTErrorGeneralRequestData extends CMBTError {
        public CMBTErrorGeneralRequestData(String message) {
            super(message);
        }

        @Override
        public String description() {
            return "Unexpected request error. Please read message for further details";
        }

        @Override
        public int getErrorCode() {
            return 9121;
        }
    }

    class CMBTErrorGeneraRawWrite extends CMBTError {
        public CMBTErrorGeneraRawWrite(String message) {
            super(message);
        }

        @Override
        public String description() {
            return "Unexpected raw write error. Please read message for further details";
        }

        @Override
        public int getErrorCode() {
            return 9120;
        }
    }

    class CMBTErrorServerDidNotReturnUpdateInfo extends CMBTError {

        @Override
        public String description() {
            return "Server failed to return update information";
        }

        @Override
        public int getErrorCode() {
            return 9119;
        }
    }


    /**
     * Applies to updateWriteOnlyCharacteristic, which takes no timestamp, unlike
     * updateCharacteristic.
     */
    class CMBTErrorPropertyMustBeWriteOnly extends CMBTError {

        @Override
        public String description() {
            return "This method can only be used with write only properties.";
        }

        @Override
        public int getErrorCode() {
            return 9118;
        }
    }

    class CMBTErrorPropertyNotReadable extends CMBTError {

        @Override
        public String description() {
            return "Can not request value for no writable property";
        }

        @Override
        public int getErrorCode() {
            return 9117;
        }
    }


    /**
     * Its text sets size rules for raw data: 10 bytes for raw write data and 2 bytes for a request
     * id. It relates to requestData and writeData, which take byte arrays.
     */
    class CMBTErrorByteLengthIncorrect extends CMBTError {

        @Override
        public String description() {
            return "Raw write data must be 10 bytes, Request id must be 2 bytes";
        }

        @Override
        public int getErrorCode() {
            return 9116;
        }
    }


    class CMBTErrorModuleNotFound extends CMBTError {

        @Override
        public String description() {
            return "Module not detected by scan";
        }

        @Override
        public int getErrorCode() {
            return 9115;
        }
    }


    /**
     * Reported by connect() when a connection is already in place or being made, rather than
     * starting a second attempt.
     */
    class CMBTErrorAlreadyConnectingOrConnected extends CMBTError {

        @Override
        public String description() {
            return "Can not connect because already connected or connecting";
        }

        @Override
        public int getErrorCode() {
            return 9114;
        }
    }

    class CMBTErrorGatt133 extends CMBTError {

        @Override
        public String description() {
            return "Gatt 133 error";
        }

        @Override
        public int getErrorCode() {
            return 9113;
        }
    }


    /**
     * Counterpart of the IN_PROGRESS value of CMBTDtcStatus, and reported when a manual DTC start
     * overlaps a running upload.
     */
    class CMBTErrorDtcAlreadyInProgress extends CMBTError {
        @Override
        public String description() {
            return "Error starting data to cloud upload, upload already in progress";
        }

        @Override
        public int getErrorCode() {
            return 9012;
        }
    }

    /**
     * The API key is read from application manifest meta-data named valberex_api_key.
     */
    class CMBTErrorNoValidApiKey extends CMBTError {

        @Override
        public String description() {
            return "Error: No valid Api Key in Application manifest" +
                            "make sure you have added" +
                            "        <meta-data android:name=\"valberex_api_key\"\n" +
                            "            android:value=\"API_KEY_HERE\" />";
        }

        @Override
        public int getErrorCode() {
            return 9011;
        }
    }

    class CMBTErrorNotWritable extends CMBTError {

        @Override
        public String description() {
            return "Attempted to write to a property that is not writable";
        }

        @Override
        public int getErrorCode() {
            return 9010;
        }
    }


    class CMBTErrorNoUpdateAvailable extends CMBTError {

        @Override
        public String description() {
            return "Error: No Update Available";
        }

        @Override
        public int getErrorCode() {
            return 9008;
        }
    }

    class CMBTErrorNoLocationPermission extends CMBTError {

        @Override
        public String description() {
            return "Error: No Location permission";
        }

        @Override
        public int getErrorCode() {
            return 9009;
        }
    }

    class CMBTErrorBluetoothOff extends CMBTError {

        @Override
        public String description() {
            return "Error: Bluetooth off.";
        }

        @Override
        public int getErrorCode() {
            return 9006;
        }
    }

    /**
     * Carries a constructor message, but description() stays fixed. Context about which operation
     * needed the connection can therefore only be in the message.
     */
    class CMBTErrorModuleNotConnected extends CMBTError {

        public CMBTErrorModuleNotConnected(String message) {
            super(message);
        }

        @Override
        public String description() {
            return "Error. Module not connected.";
        }

        @Override
        public int getErrorCode() {
            return 9005;
        }
    }

    class CMBTErrorNoInternet extends CMBTError {

        @Override
        public String description() {
            return "No Internet Connection";
        }

        @Override
        public int getErrorCode() {
            return 9004;
        }
    }


    class CMBTErrorReadingFirmware extends CMBTError {

        @Override
        public String description() {
            return "Error reading the firmware information from the device";
        }

        @Override
        public int getErrorCode() {
            return 9002;
        }
    }

    class CMBTErrorServerDidNotReturnConfig extends CMBTError {

        public CMBTErrorServerDidNotReturnConfig(String message) {
            super(message);
        }

        @Override
        public String description() {
            return "The server did not return a config file";
        }

        @Override
        public int getErrorCode() {
            return 9001;
        }
    }

    /**
     * The value type delivered to listeners added with addConnectListener. IDLE, CONNECTING and
     * CONNECTED cover ordinary connection progress. The update-related values show that a firmware
     * update also drives this state.
     */
    enum CMBTServiceStatus {
        IDLE,
        CONNECTING,
        MODULE_FIRMWARE_UPDATE_INFO_REQUESTED,
        CONNECTED,
        /**
         * The same name appears in UpdateStatus, so both the connection listener and the update
         * listener see this wait phase.
         */
        WAITING_FOR_UPDATE_TO_COMPLETE,
        DISCONNECTED,
        NEEDS_MANUAL_UNPAIR
    }

    /**
     * Returned synchronously by getDtcStatus() and also delivered to listeners added with
     * addDtcListener.
     */
    enum CMBTDtcStatus {
        IDLE,
        IN_PROGRESS,
        COMPLETE
    }

    /**
     * The values are declared in the order the names describe an update: version info, update
     * check, download, upload, then the wait. COMPLETE and FAILED are the two outcomes.
     */
    enum UpdateStatus {
        IDLE,
        GETTING_VERSION_INFO,
        CHECKING_FOR_UPDATES,
        DOWNLOADING,
        UPLOADING,
        WAITING_FOR_UPDATE_TO_COMPLETE,
        COMPLETE,
        FAILED
    }

    /**
     * The update listeners receive this wrapper rather than a bare UpdateStatus, so each callback
     * hands over an object that is asked for its state.
     */
    interface CMBTFirmwareUpdateStatus {
        UpdateStatus getUpdateStatus();
    }

    /**
     * dispose reports completion through a callback, so there is an in-between phase: isDisposing
     * covers the time after the call and before the callback, and isDisposed covers the time after
     * it.
     */
    boolean isDisposed();

    boolean isDisposing();

    /**
     * Three separate flags, one per log level, which can be switched on in any combination.
     */
    void setLoggingEnabled(boolean verboseVerboseEnabled, boolean verboseEnabled, boolean debugEnabled);

    @Deprecated
    int getBluetoothState();

    @Deprecated
    String getFrameworkVersion();

    /**
     * Takes no callback. Progress and failures are seen only through the CMBTServiceStatus
     * listeners added with addConnectListener.
     */
    void connect();

    @Deprecated
    void updateFirmware(CMBTListenerWithError<CMBTService.CMBTFirmwareUpdateStatus> cmbtAdapterListener);

    /**
     * The non-deprecated path for updates. Besides the status listener, it takes the Activity
     * class to show when the user clicks.
     */
    void updateFirmwareWithForegroundService(CMBTListenerWithError<CMBTService.CMBTFirmwareUpdateStatus> cmbtAdapterListener, Class<? extends Activity> toShowWhenClicked);

    void getFirmwareUpdateAvailable(CMBTListenerWithError<CMBTFirmwareAvailableStatus> cmbtAdapterListener);

    void dispose(CMBTListener<Boolean> cmbtAdapterListener);

    void disconnect(CMBTListener<Boolean> cmbtAdapterListener);

    /**
     * Writes raw bytes to a value named by a string, and reports success as a Boolean or an error
     * through the listener.
     */
    void writeData(String name, byte[] data, CMBTListenerWithError<Boolean> cmbtAdapterListener);

    void addConnectListener(CMBTListenerWithError<CMBTServiceStatus> connectedListener);

    /**
     * addNotifyChangesOnRegisterListener takes the same key and listener types and has a matching
     * remove method, which this deprecated form lacks.
     */
    @Deprecated
    void notifyChangesOnRegister(String key, CMBTListenerWithError<byte[]> cmbtAdapterListener);

    void requestValueForCharacteristic(CMBTCharacteristic characteristic, CMBTListenerWithError<CMBTCharacteristic> cmbtAdapterListener);

    void addDtcListener(CMBTListenerWithError<CMBTDtcStatus> listener);

    void removeDtcListener(CMBTListenerWithError<CMBTDtcStatus> listener);

    void removeConnectListener(CMBTListenerWithError<CMBTServiceStatus> connectedListener);

    void addNotifyChangesOnRegisterListener(String key, CMBTListenerWithError<byte[]> cmbtAdapterListener);

    /**
     * Removal takes no key, so a listener is removed by reference regardless of the key it was
     * registered with.
     */
    void removeNotifyChangesOnRegisterListener(CMBTListenerWithError<byte[]> cmbtAdapterListener);

    void getCharacteristics(CMBTListenerWithError<List<CMBTCharacteristic>> cmbtAdapterListener);

    void getDiagnostics(CMBTListenerWithError<List<CMBTDiagnostic>> cmbtAdapterListener);

    void getMetaData(CMBTListenerWithError<List<CMBTMetadata>> cmbtAdapterListener);

    /**
     * The metadata, diagnostic and setting request methods follow one pattern: pass the item to
     * read, and get an updated item of the same type back in the listener.
     */
    void requestValueForMetadata(CMBTMetadata metadata, CMBTListenerWithError<CMBTMetadata> listener);

    void removeMetadataListener(CMBTListenerWithError<CMBTMetadata> listener);

    void removeAllMetadataListeners();

    void getAllMetaDataWithValues(CMBTListenerWithError<List<CMBTMetadata>> listener);

    /**
     * These four version and type getters use CMBTListener without an error channel, so any
     * failure cannot reach them as a CMBTError.
     */
    void getStmVersion(CMBTListener<String> listener);

    void getBleVersion(CMBTListener<String> listener);

    void getVehicleType(CMBTListener<String> listener);

    void getFirmwareType(CMBTListener<String> listener);

    /**
     * Takes no callback. Its progress can be seen only through getDtcStatus() or DTC listeners.
     */
    void startManualDtc();

    void getNextUpdateDetails(CMBTListener<String[]> cmbtAdapterListener);

    /**
     * Unlike updateWriteOnlyCharacteristic, this method takes a timestamp, as does updateSetting.
     */
    void updateCharacteristic(CMBTCharacteristic value, long timestamp, CMBTListenerWithError<Boolean> listener);

    void updateWriteOnlyCharacteristic(CMBTCharacteristic value, CMBTListenerWithError<Boolean> listener);

    void removeCharacteristicListener(CMBTListenerWithError<CMBTCharacteristic> listener);

    void removeAllCharacteristicListeners();

    /**
     * Because CMBTErrorIncorrectSecurityKeyFormat appears in a throws clause, CMBTError must be a
     * Throwable. A bad key format is therefore reported at once by the throw, not through a
     * listener.
     */
    void updateSecurityKey(String securityKey) throws CMBTErrorIncorrectSecurityKeyFormat;

    void requestValueForDiagnostic(CMBTDiagnostic cmbtDiagnostic, CMBTListenerWithError<CMBTDiagnostic> listener);

    void removeDiagnosticListener(CMBTListenerWithError<CMBTDiagnostic> listener);

    void removeAllDiagnosticListeners();

    void requestValueForSetting(CMBTSetting setting, CMBTListenerWithError<CMBTSetting> listener);

    void updateSetting(CMBTSetting newValue, long timestamp, CMBTListenerWithError<Boolean> listener);

    void getSettings(CMBTListenerWithError<List<CMBTSetting>> listener);

    void removeSettingListener(CMBTListenerWithError<CMBTSetting> listener);

    void removeAllSettingsListeners();

    CMBTDtcStatus getDtcStatus();

    /**
     * Sends raw bytes and gets raw bytes back, the only request here that is not tied to a named
     * characteristic, setting, diagnostic or metadata item.
     */
    void requestData(byte[] rawData, CMBTListenerWithError<byte[]> listener);
}
