/*
 * Starts a device scan through DeviceScanAccess and exposes its results as a stream pairing the
 * scan state with a list of devices, with both calls delegated directly.
 */
package com.valberex.arch.repository

import android.content.Context

import com.valberex.arch.access.DeviceScanAccess
import com.valberex.arch.access.ScanState
import com.valberex.arch.data.Device

import io.reactivex.Observable

/**
 * Manages the device scanning phase.
 *
 */
class ScannerRepository(val context: Context) : BaseRepository() {
    private val scannerAccess = DeviceScanAccess(context)

    fun startScan() {
        scannerAccess.starScan(context)
    }

    fun getScanItems(): Observable<Pair<ScanState, ArrayList<Device>>> = scannerAccess.getScanItems()
}
