/*
 * NewMapEvent wrapping an android Location, with the same shape as LocationChanged.
 */
package com.valberex.arch.fragment.newmap

import android.location.Location

data class LocationUpdated(val location: Location) : NewMapEvent()
