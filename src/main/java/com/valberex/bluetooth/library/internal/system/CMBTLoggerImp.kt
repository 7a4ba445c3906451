/*
 * Writes every message to Android Log under CMInternalConstants.TAG with a "d: " prefix, each
 * method gated by its own public flag. High and mid use info, low and ultra-low use debug, and all
 * three error methods use error level and also print any cause's stack trace.
 */
package com.valberex.bluetooth.library.internal.system

import android.util.Log

class CMBTLoggerImp : CMBTLogger {
    //default logging mode: logging everything
    var highLevel = true
    var midLevel = true
    var lowLevel = true
    var ultraLowLevel = true

    override fun setLogging(highLevel: Boolean, midLevel: Boolean, lowLevel: Boolean) {
        //not implemented at the moment
    }

    override fun logHigh(s: String) {
        if (highLevel) Log.i(CMInternalConstants.TAG, "d: $s")
    }

    override fun logMid(s: String) {
        if (midLevel) Log.i(CMInternalConstants.TAG, "d: $s")
    }

    override fun logLow(s: String) {
        if (lowLevel) Log.d(CMInternalConstants.TAG, "d: $s")
    }

    override fun ultraLogLow(s: String) {
        if (ultraLowLevel) Log.d(CMInternalConstants.TAG, "d: $s")
    }

    override fun errorHigh(s: String, e: Throwable?) {
        if (highLevel) {
            // When e is null the string template renders it as "null" and the safe call skips the
            // stack trace.
            Log.e(CMInternalConstants.TAG, "d: $s : $e")
            e?.printStackTrace()
        }
    }

    override fun errorMid(s: String, e: Throwable?) {
        if (midLevel) {
            Log.e(CMInternalConstants.TAG, "d: $s : $e")
            e?.printStackTrace()
        }
    }

    override fun errorLow(s: String, e: Throwable?) {
        if (lowLevel) {
            Log.e(CMInternalConstants.TAG, "d: $s : $e")
            e?.printStackTrace()
        }
    }

    /**
     * The exception is created only to carry a stack trace and is never thrown; errorMid prints
     * that trace when midLevel is set, and this line prints it again when lowLevel is set, so with
     * the default flags it appears twice.
     */
    override fun createAndLogError(s: String) {
        val e = RuntimeException(s)
        errorMid(s, e)
        if (lowLevel) e.printStackTrace()
    }
}
