// Stand-in for the Mapbox Maps SDK's attribution plugin (com.mapbox.maps.plugin.attribution): whether the
// map shows its attribution ornament, kept as state.
package com.mapbox.maps.plugin.attribution

import com.mapbox.maps.MapView

class AttributionPlugin internal constructor() {
    var enabled: Boolean = true
}

val MapView.attribution: AttributionPlugin
    get() = attributionPlugin
