/*
 * Declares the logging calls the library's classes use: error, info and debug messages in External
 * and Internal forms, plus a switch that turns output on or off and a getter that reads it back.
 */
package com.valberex.bluetooth.lite.internal.system;

public interface CMBTLogger {
    void setLogging(boolean logging);
    void errorExternal(String logString, Throwable throwable);
    void errorExternal(String logString);
    void errorInternal(String logString, Throwable throwable);
    void errorInternal(String logString);
    void infoExternal(String logString);
    void infoInternal(String subTag, String logString);
    void infoInternal(String logString);
    void debugExternal(String logString);
    void debugInternal(String logString);
    boolean getLoggingEnabled();
}
