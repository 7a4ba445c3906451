// Stand-in for the Navigation SDK's
// com.mapbox.navigation.ui.maps.camera.transition.NavigationCameraTransitionOptions: how long a
// camera state transition may take at most (ms).
package com.mapbox.navigation.ui.maps.camera.transition

class NavigationCameraTransitionOptions private constructor(val maxDuration: Long) {
    class Builder {
        private var maxDuration = 3500L

        fun maxDuration(maxDuration: Long) = apply { this.maxDuration = maxDuration }

        fun build() = NavigationCameraTransitionOptions(maxDuration)
    }
}
