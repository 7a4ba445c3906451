/*
 * Supplies an eight-byte zero array, built new on each read.
 */
@file:JvmName("UtilKt")

package com.valberex.bluetooth.library.internal.system

internal val blankBytes: ByteArray
    get() = byteArrayOf(0, 0, 0, 0, 0, 0, 0, 0)
