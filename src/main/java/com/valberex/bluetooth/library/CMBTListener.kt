/*
 * Callback that receives each value of type T through onNext.
 */
package com.valberex.bluetooth.library

public interface CMBTListener<T> {
    fun onNext(value: T)
}
