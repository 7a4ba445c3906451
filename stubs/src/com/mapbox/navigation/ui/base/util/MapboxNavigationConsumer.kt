// Stand-in for the Navigation SDK's com.mapbox.navigation.ui.base.util.MapboxNavigationConsumer:
// receives the result of a UI API call.
package com.mapbox.navigation.ui.base.util

fun interface MapboxNavigationConsumer<T> {
    fun accept(value: T)
}
