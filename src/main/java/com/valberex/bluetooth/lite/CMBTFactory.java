package com.valberex.bluetooth.lite;

import android.content.Context;

/**
 * The public entry to the air-pressure sensor framework. It uses {@link CMBTFactoryImp} internally
 * to do the work.
 */
public abstract class CMBTFactory {
    private static CMBTFactoryImp factoryImp;
    private static CMBTScanner scanner;

    /**
     * Creates a service for the given sensor module. Each call gives a new service.
     *
     * @param context Context of the Android app.
     * @param module  CMBTModule to connect to and read values from.
     * @return CMBTService for the work on the module.
     */
    public static CMBTService getService(Context context, CMBTModule module) {
        return getFactoryImp(context).createCMBTService(module);
    }

    /**
     * Gives the scanner for sensor modules; the first call creates it.
     *
     * @param context Context of the Android app.
     * @return CMBTScanner to scan for modules.
     */
    public static CMBTScanner getScanner(Context context) {
        if (scanner == null) {
            scanner = getFactoryImp(context).createCMBTScanner();
        }
        return scanner;
    }

    private static CMBTFactoryImp getFactoryImp(Context context) {
        if (factoryImp == null) {
            factoryImp = new CMBTFactoryImp(context.getApplicationContext());
        }
        return factoryImp;
    }
}
