/*
 * Declares two constants, SCANNING and IDLE, with no extra data.
 */
package com.valberex.arch.access

enum class ScanState { SCANNING, IDLE }
