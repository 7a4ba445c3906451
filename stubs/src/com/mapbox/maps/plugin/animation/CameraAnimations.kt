// Stand-in for the Mapbox Maps SDK's camera animations plugin (com.mapbox.maps.plugin.animation).
// No animation runs: a camera move sets the camera at once, and the lifecycle listeners are told
// that a camera animation of that owner starts and ends (the navigation camera moves with its
// own owner; NavigationBasicGesturesHandler reacts to moves of any other owner).
package com.mapbox.maps.plugin.animation

import com.mapbox.maps.CameraOptions
import com.mapbox.maps.MapView
import com.mapbox.maps.MapboxMap
import java.util.concurrent.CopyOnWriteArrayList

interface CameraAnimationsLifecycleListener {
    fun onAnimatorStarting(owner: String?)

    fun onAnimatorEnding(owner: String?)
}

class CameraAnimationsPlugin internal constructor(private val mapboxMap: MapboxMap) {
    private val lifecycleListeners = CopyOnWriteArrayList<CameraAnimationsLifecycleListener>()

    fun addCameraAnimationsLifecycleListener(listener: CameraAnimationsLifecycleListener) {
        lifecycleListeners.add(listener)
    }

    fun removeCameraAnimationsLifecycleListener(listener: CameraAnimationsLifecycleListener) {
        lifecycleListeners.remove(listener)
    }

    /** Moves the camera on behalf of an owner. */
    fun easeTo(cameraOptions: CameraOptions, owner: String?) {
        lifecycleListeners.forEach { it.onAnimatorStarting(owner) }
        mapboxMap.setCamera(cameraOptions)
        lifecycleListeners.forEach { it.onAnimatorEnding(owner) }
    }
}

val MapView.camera: CameraAnimationsPlugin
    get() = cameraAnimationsPlugin
