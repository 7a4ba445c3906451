package com.valberex.bluetooth.library;

import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.util.Log;

import com.valberex.bluetooth.BuildConfig;

/**
 * This factory facilitates the publicly available interface to the Bluetooth framework. It uses {@link CMBTFactoryImp}
 * internally to do most of it's work.
 *
 * This is an Abstract class for static methods so cannot be instantiated except via other static methods
 */
@SuppressWarnings("unused")
public abstract class CMBTFactory {
    /**
     * Created lazily by whichever static method runs first, then shared by all of them. Nothing
     * here ever clears it.
     */
    private static CMBTFactoryImp factoryImp;
    /**
     * Kept after the first call, so every later getScanner call returns this same scanner.
     */
    private static CMBTScanner scanner;

    /**
     * Retrieves the states of the current Bluetooth module.
     *
     * @return {Integer}
     */
    public static Integer getBluetoothState() throws CMBTService.CMBTErrorNoBluetoothHardware {
        // A null default adapter means the device has no Bluetooth hardware. Otherwise the
        // adapter's state constant is returned.
        BluetoothAdapter btAdapter = BluetoothAdapter.getDefaultAdapter();
        if( btAdapter == null) {
            throw new CMBTService.CMBTErrorNoBluetoothHardware();
        } else {
            return btAdapter.getState();
        }
    }

    /**
     * Creates the services that facilitates the bluetooth interface for the rest of the app.
     *
     * @param context Context of the Android app.
     * @param module CMBTModule that we will then be connecting to and reading data from.
     * @return CMBTService that you can use to do all of the work on the module.
     */
    public static CMBTService createCMBTService(Context context, CMBTModule module) throws CMBTService.CMBTErrorMultipleServicesNotSupported {
        // The factory outlives this call, so it is built with the application context rather than
        // the caller's.
        if(factoryImp == null) {
            Log.d("CMBT", "createCMBTService creating new factory");
            factoryImp = new CMBTFactoryImp(context.getApplicationContext());
        }
        return factoryImp.createCMBTService(module);
    }

    /**
     * Creates a scanner that facilitates scanning for a new Bluetooth module.
     *
     * @param context Context of the Android app.
     * @return CMBTScanner that you can use to scan for new modules.
     */
    public static CMBTScanner getScanner(Context context) {
        // Only the first call creates a scanner. The context passed to later calls is not used.
        if(scanner == null) {
            if(factoryImp == null) {
                Log.d("CMBT", "getScanner creating new factory");
                factoryImp = new CMBTFactoryImp(context.getApplicationContext());
            }
            scanner = factoryImp.createCMBTScanner();
        }
        return scanner;
    }

    /**
     * Creates a module from a serial number from our local cache. Used when you want to set up the module in the
     * service before you connect to it and is used to replace the scan functionality. Serial numbers are often stored
     * by the app.
     *
     * @param serial The serial number of the module.
     * @return CMBTModule that you can pass to the createCMBTService method.
     */
    public static CMBTModule retrieveModuleWithSerial(String serial, Context context) {
        if(factoryImp == null) {
            Log.d("CMBT", "retrieveModuleWithSerial creating new factory");
            factoryImp = new CMBTFactoryImp(context.getApplicationContext());
        }
        return factoryImp.retrieveModuleWithSerial(serial);
    }

    /**
     * If there is any service currently active, dispose of it.
     */
    public static void disposeAnyServices(CMBTListener<Boolean> listener) {
        // With no factory there can be no service, so the listener is told false. A null listener
        // is skipped.
        if(factoryImp == null && listener != null) {
            listener.onNext(false);
        } else if(factoryImp != null) {
            factoryImp.disposeAnyServices(listener);
        }
    }

    /**
     * This is the current version of the SDK.
     *
     * @return The current version of the SDK.
     */
    public static String getSdkVersion() {
        return BuildConfig.VERSION_NAME;
    }
}
