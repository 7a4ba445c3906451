/*
 * Singleton MapBleEvent with no payload, so there is one shared instance.
 */
package com.valberex.arch.fragment.newmap

internal object OnLockPressed : MapBleEvent()
