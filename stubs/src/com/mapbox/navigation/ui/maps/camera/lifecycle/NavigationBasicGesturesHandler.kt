// Stand-in for the Navigation SDK's
// com.mapbox.navigation.ui.maps.camera.lifecycle.NavigationBasicGesturesHandler: any camera move
// not made by the navigation camera itself (a gesture, ...) sends the navigation camera to idle.
package com.mapbox.navigation.ui.maps.camera.lifecycle

import com.mapbox.maps.plugin.animation.CameraAnimationsLifecycleListener
import com.mapbox.navigation.ui.maps.camera.NavigationCamera

class NavigationBasicGesturesHandler(private val navigationCamera: NavigationCamera) : CameraAnimationsLifecycleListener {
    override fun onAnimatorStarting(owner: String?) {
        if (owner != NavigationCamera.NAVIGATION_CAMERA_OWNER) navigationCamera.requestNavigationCameraToIdle()
    }

    override fun onAnimatorEnding(owner: String?) {
    }
}
