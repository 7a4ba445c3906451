/*
 * Declares starting data collection for an address with a packet size, uploading for one device,
 * and disposal.
 */
package com.valberex.bluetooth.library.internal.repository

import io.reactivex.Completable
import io.reactivex.Observable

interface DataToCloudRepository {
    fun startCollectingData(address: String, packetSize: Int): Observable<List<Boolean>>
    fun upload(device: String): Completable
    fun dispose()
}
