// Stand-in for the Navigation SDK's com.mapbox.navigation.base.options.NavigationOptions: what a
// MapboxNavigation is built with (access token, location engine, distance formatting). Without a
// location engine the device's one (Android's LocationManager) is used.
package com.mapbox.navigation.base.options

import android.content.Context
import com.mapbox.android.core.location.LocationEngine
import com.mapbox.android.core.location.LocationEngineProvider
import com.mapbox.navigation.base.formatter.DistanceFormatterOptions

/**
 * Keeps only the access token, location engine and distance formatter options; the SDK's builder
 * takes many more settings.
 */
class NavigationOptions private constructor(
    val applicationContext: Context,
    val accessToken: String?,
    val locationEngine: LocationEngine,
    val distanceFormatterOptions: DistanceFormatterOptions
) {
    class Builder(context: Context) {
        private val applicationContext = context.applicationContext ?: context
        private var accessToken: String? = null
        private var locationEngine: LocationEngine? = null
        private var distanceFormatterOptions: DistanceFormatterOptions? = null

        fun accessToken(accessToken: String?) = apply { this.accessToken = accessToken }

        fun locationEngine(locationEngine: LocationEngine) = apply { this.locationEngine = locationEngine }

        fun distanceFormatterOptions(options: DistanceFormatterOptions) = apply { this.distanceFormatterOptions = options }

        fun build() = NavigationOptions(
            applicationContext,
            accessToken,
            locationEngine ?: LocationEngineProvider.getBestLocationEngine(applicationContext),
            distanceFormatterOptions ?: DistanceFormatterOptions.Builder(applicationContext).build()
        )
    }
}
