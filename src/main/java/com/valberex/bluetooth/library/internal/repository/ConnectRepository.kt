/*
 * Declares the connection operations: connecting, validating services, key-based authentication,
 * reading versions into DeviceInfo, removing the bond and teardown, mostly as RxJava streams.
 */
package com.valberex.bluetooth.library.internal.repository

import com.valberex.bluetooth.library.CMBTModule
import com.valberex.bluetooth.library.internal.types.DeviceInfo

import io.reactivex.Observable

interface ConnectRepository {

    fun connect(cmModule: CMBTModule): Observable<Boolean>
    fun disconnect()
    fun getBluetoothState(): Int
    fun validateServices(): Observable<Boolean>
    fun authenticate(privateKey: ByteArray): Observable<Boolean>
    fun getCombinedVersionInfo(module: CMBTModule): Observable<DeviceInfo>
    fun removeBond()
    fun dispose()
}
