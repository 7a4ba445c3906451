/*
 * Writes log lines to Android's Log under the tag CMBTL, each prefixed with a level letter such as
 * "e: ". The External methods print only while the logging flag is true. The Internal methods also
 * require a debug build (BuildConfig.DEBUG) and then delegate to the matching External method, so
 * both conditions must hold for them to print.
 */
package com.valberex.bluetooth.lite.internal.system;

import android.util.Log;

import com.valberex.bluetooth.lite.BuildConfig;

public class CMBTLoggerImp implements CMBTLogger {

    /**
     * Starts enabled, so output appears until setLogging(false) is called.
     */
    private boolean logging = true;

    @Override
    public void setLogging(boolean logging) {
        this.logging = logging;
    }

    @Override
    public void debugExternal(String logString) {
        if (logging) Log.d("CMBTL", "d: " + logString);
    }

    @Override
    public void infoExternal(String logString) {
        if (logging) Log.i("CMBTL", "i: " + logString);
    }

    @Override
    public boolean getLoggingEnabled() {
        return logging;
    }

    @Override
    public void errorExternal(String logString, Throwable throwable) {

        if (logging) {
            // The throwable is joined through string concatenation, so a null one prints as
            // "null"; its stack trace goes to standard error, separately from Log.
            Log.e("CMBTL", "e: " + logString + " > " + throwable);
            if (throwable != null)
                throwable.printStackTrace();
        }
    }

    @Override
    public void errorExternal(String logString) {
        if (logging) Log.e("CMBTL", "e: " + logString);
    }

    @Override
    public void errorInternal(String logString) {
        if (BuildConfig.DEBUG)
            errorExternal(logString,null);
    }

    @Override
    public void errorInternal(String logString, Throwable throwable) {
        if (BuildConfig.DEBUG)
            errorExternal(logString,throwable);
    }

    @Override
    public void debugInternal(String logString) {
        if (BuildConfig.DEBUG)
            debugExternal(logString);
    }

    @Override
    public void infoInternal(String tag, String logString) {
        // Joins tag and message with a colon, so "scan" and "start" become "scan:start", and then
        // applies the debug-build check of the one-argument form.
        infoInternal(tag + ":" + logString);
    }

    @Override
    public void infoInternal(String logString) {
        if (BuildConfig.DEBUG)
            infoExternal(logString);
    }
}
