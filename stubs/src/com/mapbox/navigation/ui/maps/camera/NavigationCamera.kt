// Stand-in for the Navigation SDK's com.mapbox.navigation.ui.maps.camera.NavigationCamera: the
// camera state machine. Asked for following or overview it goes through the transition state,
// moves the map camera to that frame of the viewport data source (through the camera plugin, as
// its owner) and reaches the state once the transition time (the options' max duration) has
// passed on the main looper; while following or in overview it keeps the camera on each new
// frame the data source evaluates. Idle leaves the camera where it is. Observers are told every
// state change, and the current state when they register.
package com.mapbox.navigation.ui.maps.camera

import android.os.Handler
import android.os.Looper
import com.mapbox.maps.CameraOptions
import com.mapbox.maps.MapboxMap
import com.mapbox.maps.plugin.animation.CameraAnimationsPlugin
import com.mapbox.navigation.ui.maps.camera.data.MapboxNavigationViewportDataSource
import com.mapbox.navigation.ui.maps.camera.data.ViewportDataSourceUpdateObserver
import com.mapbox.navigation.ui.maps.camera.state.NavigationCameraState
import com.mapbox.navigation.ui.maps.camera.state.NavigationCameraStateChangedObserver
import com.mapbox.navigation.ui.maps.camera.transition.NavigationCameraTransitionOptions
import java.util.concurrent.CopyOnWriteArraySet

class NavigationCamera(
    private val mapboxMap: MapboxMap,
    private val cameraPlugin: CameraAnimationsPlugin,
    private val viewportDataSource: MapboxNavigationViewportDataSource
) {
    private val handler = Handler(Looper.getMainLooper())
    private val observers = CopyOnWriteArraySet<NavigationCameraStateChangedObserver>()

    var state: NavigationCameraState = NavigationCameraState.IDLE
        private set(value) {
            if (field != value) {
                field = value
                observers.forEach { it.onNavigationCameraStateChanged(value) }
            }
        }

    private val sourceObserver = ViewportDataSourceUpdateObserver { data ->
        when (state) {
            NavigationCameraState.FOLLOWING -> move(data.cameraForFollowing)
            NavigationCameraState.OVERVIEW -> move(data.cameraForOverview)
            else -> Unit
        }
    }

    init {
        viewportDataSource.registerUpdateObserver(sourceObserver)
    }

    fun requestNavigationCameraToFollowing(
        stateTransitionOptions: NavigationCameraTransitionOptions = NavigationCameraTransitionOptions.Builder().build()
    ) {
        if (state == NavigationCameraState.FOLLOWING || state == NavigationCameraState.TRANSITION_TO_FOLLOWING) return
        transition(NavigationCameraState.TRANSITION_TO_FOLLOWING, NavigationCameraState.FOLLOWING,
            viewportDataSource.getViewportData().cameraForFollowing, stateTransitionOptions.maxDuration)
    }

    fun requestNavigationCameraToOverview(
        stateTransitionOptions: NavigationCameraTransitionOptions = NavigationCameraTransitionOptions.Builder().build()
    ) {
        if (state == NavigationCameraState.OVERVIEW || state == NavigationCameraState.TRANSITION_TO_OVERVIEW) return
        transition(NavigationCameraState.TRANSITION_TO_OVERVIEW, NavigationCameraState.OVERVIEW,
            viewportDataSource.getViewportData().cameraForOverview, stateTransitionOptions.maxDuration)
    }

    fun requestNavigationCameraToIdle() {
        handler.removeCallbacksAndMessages(null)
        state = NavigationCameraState.IDLE
    }

    fun registerNavigationCameraStateChangeObserver(observer: NavigationCameraStateChangedObserver) {
        observers.add(observer)
        observer.onNavigationCameraStateChanged(state)
    }

    fun unregisterNavigationCameraStateChangeObserver(observer: NavigationCameraStateChangedObserver) {
        observers.remove(observer)
    }

    private fun transition(through: NavigationCameraState, to: NavigationCameraState, frame: CameraOptions, maxDuration: Long) {
        handler.removeCallbacksAndMessages(null)
        state = through
        move(frame)
        handler.postDelayed({
            state = to
            val data = viewportDataSource.getViewportData()
            move(if (to == NavigationCameraState.FOLLOWING) data.cameraForFollowing else data.cameraForOverview)
        }, maxDuration)
    }

    private fun move(frame: CameraOptions) {
        if (frame.center == null && frame.zoom == null) return
        cameraPlugin.easeTo(frame, NAVIGATION_CAMERA_OWNER)
    }

    companion object {
        const val NAVIGATION_CAMERA_OWNER = "NAVIGATION_CAMERA_OWNER"
    }
}
