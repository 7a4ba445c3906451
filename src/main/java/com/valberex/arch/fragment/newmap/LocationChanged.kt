/*
 * NewMapViewAction wrapping an android Location, and its equality defers to Location's own equals.
 */
package com.valberex.arch.fragment.newmap

import android.location.Location

data class LocationChanged(val location: Location) : NewMapViewAction()
