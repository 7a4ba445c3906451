// Stand-in for the Navigation SDK's navigation camera states
// (com.mapbox.navigation.ui.maps.camera.state) and their observer.
package com.mapbox.navigation.ui.maps.camera.state

enum class NavigationCameraState {
    IDLE,
    TRANSITION_TO_FOLLOWING,
    FOLLOWING,
    TRANSITION_TO_OVERVIEW,
    OVERVIEW
}

fun interface NavigationCameraStateChangedObserver {
    fun onNavigationCameraStateChanged(navigationCameraState: NavigationCameraState)
}
