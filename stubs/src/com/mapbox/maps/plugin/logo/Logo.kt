// Stand-in for the Mapbox Maps SDK's logo plugin (com.mapbox.maps.plugin.logo): whether the
// map shows its logo ornament, kept as state.
package com.mapbox.maps.plugin.logo

import com.mapbox.maps.MapView

class LogoPlugin internal constructor() {
    var enabled: Boolean = true
}

val MapView.logo: LogoPlugin
    get() = logoPlugin
