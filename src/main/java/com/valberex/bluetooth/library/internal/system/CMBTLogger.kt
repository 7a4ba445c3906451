/*
 * Declares leveled logging for the library: high, mid and low info messages, an extra-low level,
 * level-tagged errors with an optional cause, and self-made errors.
 */
package com.valberex.bluetooth.library.internal.system

interface CMBTLogger {
    fun setLogging(highLevel: Boolean, midLevel: Boolean, lowLevel: Boolean)

    fun logHigh(s: String)

    fun logMid(s: String)

    fun logLow(s: String)

    fun ultraLogLow(s: String)

    fun errorHigh(s: String, e: Throwable?)

    fun errorMid(s: String, e: Throwable?)

    fun errorLow(s: String, e: Throwable?)

    fun createAndLogError(s: String)
}
