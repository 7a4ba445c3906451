/*
 * Callback pair: onNext takes each value, onError takes a CMBTError.
 */
package com.valberex.bluetooth.lite;

public interface CMBTListenerWithError<T> {
    void onNext(T value);

    void onError(CMBTError error);
}
