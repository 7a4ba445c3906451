// Stand-in for Mapbox's com.mapbox.bindgen.ExpectedFactory: makes an Expected of an error or of
// a value.
package com.mapbox.bindgen;

public final class ExpectedFactory {
    private ExpectedFactory() {
    }

    public static <E, V> Expected<E, V> createError(E error) {
        if (error == null) throw new NullPointerException("error");
        return new Expected<>(error, null);
    }

    public static <E, V> Expected<E, V> createValue(V value) {
        return new Expected<>(null, value);
    }
}
