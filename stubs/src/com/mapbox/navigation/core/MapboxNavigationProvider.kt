// Stand-in for the Navigation SDK's com.mapbox.navigation.core.MapboxNavigationProvider: holds the
// one MapboxNavigation of the process (creating a new one destroys the old one).
package com.mapbox.navigation.core

import com.mapbox.navigation.base.options.NavigationOptions

object MapboxNavigationProvider {
    @Volatile
    private var mapboxNavigation: MapboxNavigation? = null

    @JvmStatic
    fun create(navigationOptions: NavigationOptions): MapboxNavigation {
        mapboxNavigation?.onDestroy()
        return MapboxNavigation(navigationOptions).also { mapboxNavigation = it }
    }

    @JvmStatic
    fun retrieve(): MapboxNavigation =
        mapboxNavigation ?: throw RuntimeException("Need to create MapboxNavigation before using it.")

    @JvmStatic
    fun isCreated(): Boolean = mapboxNavigation != null

    @JvmStatic
    fun destroy() {
        mapboxNavigation?.onDestroy()
        mapboxNavigation = null
    }
}
