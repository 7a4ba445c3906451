/*
 * Callback that receives values of type T through onNext and CMBTError failures through onError.
 */
package com.valberex.bluetooth.library

public interface CMBTListenerWithError<T> {
    fun onError(error: CMBTError)

    fun onNext(value: T)
}
