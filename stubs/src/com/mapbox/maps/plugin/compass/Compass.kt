// Stand-in for the Mapbox Maps SDK's compass plugin (com.mapbox.maps.plugin.compass): whether the
// map shows its compass ornament, kept as state.
package com.mapbox.maps.plugin.compass

import com.mapbox.maps.MapView

class CompassPlugin internal constructor() {
    var enabled: Boolean = true
}

val MapView.compass: CompassPlugin
    get() = compassPlugin
