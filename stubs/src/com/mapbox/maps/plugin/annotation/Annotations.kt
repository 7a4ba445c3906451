// Stand-in for the Mapbox Maps SDK's annotation plugin (com.mapbox.maps.plugin.annotation): the
// annotation managers of a MapView, each keeping its annotations as state.
package com.mapbox.maps.plugin.annotation

import com.mapbox.maps.MapView

/** What an annotation manager keeps (so the plugin can count them). */
interface AnnotationManagerState {
    val annotationCount: Int
}

class AnnotationPlugin internal constructor(internal val mapView: MapView) {
    private val managers = mutableListOf<AnnotationManagerState>()

    /** Keeps a manager made by one of the create*AnnotationManager functions. */
    fun <T : AnnotationManagerState> register(manager: T): T {
        managers.add(manager)
        return manager
    }

    internal fun annotationCount(): Int = managers.sumOf { it.annotationCount }
}

val MapView.annotations: AnnotationPlugin
    get() = annotationPlugin
