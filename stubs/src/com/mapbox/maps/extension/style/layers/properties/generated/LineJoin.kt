// Stand-in for the Mapbox Maps SDK's line-join property
// (com.mapbox.maps.extension.style.layers.properties.generated.LineJoin).
package com.mapbox.maps.extension.style.layers.properties.generated

enum class LineJoin(val value: String) {
    BEVEL("bevel"),
    ROUND("round"),
    MITER("miter")
}
