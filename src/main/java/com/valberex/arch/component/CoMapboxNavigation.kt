/*
 * Hands out one shared MapboxNavigation, fed either by the default location source or by replayed
 * locations. The replayer, the replay location engine and the lazy progress observer all wrap the
 * same MapboxReplayer. Anything pushed into that replayer therefore drives the simulated
 * positions. The public overload picks the engine and delegates to the private one, which reuses
 * the provider's instance or builds a new one.
 */
package com.valberex.arch.component

import android.content.Context
import com.valberex.blix.R
import com.mapbox.android.core.location.LocationEngine
import com.mapbox.navigation.base.options.NavigationOptions
import com.mapbox.navigation.core.MapboxNavigation
import com.mapbox.navigation.core.MapboxNavigationProvider
import com.mapbox.navigation.core.replay.MapboxReplayer
import com.mapbox.navigation.core.replay.ReplayLocationEngine
import com.mapbox.navigation.core.replay.route.ReplayProgressObserver

open class CoMapboxNavigation {

    val mapboxReplayer = MapboxReplayer()
    val replayLocationEngine = ReplayLocationEngine(mapboxReplayer)
    /**
     * Built only on first access, around the same replayer as the engine.
     */
    val replayProgressObserver by lazy { ReplayProgressObserver(mapboxReplayer) }

    private fun getMapboxNavigationInstance(
        context: Context,
        locationEngine: LocationEngine?
    ): MapboxNavigation {
        // An existing instance is returned as is, so context and engine matter only on the first
        // call. A later request with simulations on will not switch to the replay engine.
        return if (MapboxNavigationProvider.isCreated()) {
            MapboxNavigationProvider.retrieve()
        } else {
            val navigationOptionsBuilder = NavigationOptions.Builder(context)
                .accessToken(context.getString(R.string.mapbox_access_token))
            // With a null engine the builder is left without an explicit location engine.
            locationEngine?.let {
                navigationOptionsBuilder.locationEngine(it)
            }
            val navigationOptions = navigationOptionsBuilder.build()

            MapboxNavigationProvider.create(navigationOptions)
        }
    }
    
    fun getMapboxNavigationInstance(context: Context, useSimulations: Boolean): MapboxNavigation {
        val locationEngine = if (useSimulations) replayLocationEngine else null
        return getMapboxNavigationInstance(context, locationEngine)
    }
}
