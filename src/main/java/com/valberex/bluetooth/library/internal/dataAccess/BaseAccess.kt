/*
 * Contract for components that release their held resources in dispose.
 */
package com.valberex.bluetooth.library.internal.dataAccess

public interface BaseAccess {
    fun dispose()
}
