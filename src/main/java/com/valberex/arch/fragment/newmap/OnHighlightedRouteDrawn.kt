/*
 * Singleton NewMapEvent with no data, so every reference is the same object.
 */
package com.valberex.arch.fragment.newmap

internal object OnHighlightedRouteDrawn : NewMapEvent()
