// Stand-in for the Mapbox Maps SDK's scalebar plugin (com.mapbox.maps.plugin.scalebar): whether the
// map shows its scalebar ornament, kept as state.
package com.mapbox.maps.plugin.scalebar

import com.mapbox.maps.MapView

class ScaleBarPlugin internal constructor() {
    var enabled: Boolean = true
}

val MapView.scalebar: ScaleBarPlugin
    get() = scaleBarPlugin
