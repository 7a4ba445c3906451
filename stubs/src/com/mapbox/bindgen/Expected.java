// Stand-in for Mapbox's com.mapbox.bindgen.Expected (the Mapbox common library is not served):
// either an error or a value, as the Navigation SDK's APIs return them.
package com.mapbox.bindgen;

public final class Expected<E, V> {
    /** Maps an error or a value to a result. */
    public interface Transformer<T, R> {
        R invoke(T input);
    }

    private final E error;
    private final V value;

    Expected(E error, V value) {
        this.error = error;
        this.value = value;
    }

    public boolean isError() {
        return error != null;
    }

    public boolean isValue() {
        return error == null;
    }

    public E getError() {
        return error;
    }

    public V getValue() {
        return value;
    }

    public <R> R fold(Transformer<E, R> errorFun, Transformer<V, R> valueFun) {
        return isError() ? errorFun.invoke(error) : valueFun.invoke(value);
    }

    @Override
    public String toString() {
        return isError() ? "Expected[error: " + error + "]" : "Expected[value: " + value + "]";
    }
}
