/*
 * Single-method callback that receives one value of type T.
 */
package com.valberex.architecture;

public interface ValberexSimpleListener<T> {
    void call(T data);
}
