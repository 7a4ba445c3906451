// Stand-in for the Mapbox Maps SDK's event data (com.mapbox.maps.extension.observable.eventdata):
// what camera-change and map-loaded listeners are given (times in ms of SystemClock.elapsedRealtime).
package com.mapbox.maps.extension.observable.eventdata

data class CameraChangedEventData(val begin: Long, val end: Long?)

data class MapLoadedEventData(val begin: Long, val end: Long?)
