package com.valberex.bluetooth.library.internal.presentation

import android.bluetooth.BluetoothAdapter
import io.reactivex.ObservableTransformer
import io.reactivex.schedulers.Schedulers

fun bluetoothEnabled(): Boolean {
    val adapter = BluetoothAdapter.getDefaultAdapter()
    // A device with no Bluetooth adapter gets null here and counts as disabled.
    return adapter != null && adapter.isEnabled()
}

/**
 * subscribes and observes on the IO scheduler
 */
fun <T> sanitiseThreads() = ObservableTransformer<T, T> { upstream -> upstream.subscribeOn(Schedulers.io()).observeOn(Schedulers.io()) }
