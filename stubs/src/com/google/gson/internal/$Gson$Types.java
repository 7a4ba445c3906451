// Stand-in for Gson's old internal class com.google.gson.internal.$Gson$Types, which Gson 2.11
// renamed to GsonTypes. The served mapbox-sdk-services 5.8.0 (geocoding's
// SingleElementSafeListTypeAdapter, reading GeocodingResponse) was built against the old name;
// this class gives it the one member it calls, done by the Gson on the class path.
package com.google.gson.internal;

import java.lang.reflect.Type;

public final class $Gson$Types {
    private $Gson$Types() {
    }

    /** The element type of a collection type, e.g. CarmenFeature for List<CarmenFeature>. */
    public static Type getCollectionElementType(Type context, Class<?> contextRawType) {
        return GsonTypes.getCollectionElementType(context, contextRawType);
    }
}
