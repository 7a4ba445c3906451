// Stand-in for the Mapbox Maps SDK's camera extension (com.mapbox.maps.toCameraOptions): the
// CameraOptions that would give a camera its current state.
package com.mapbox.maps

fun CameraState.toCameraOptions(): CameraOptions = CameraOptions.Builder()
    .center(center)
    .padding(padding)
    .zoom(zoom)
    .bearing(bearing)
    .pitch(pitch)
    .build()
