/*
 * NewMapViewAction holding a single LatLng destination, compared by value.
 */
package com.valberex.arch.fragment.newmap

import com.valberex.architecture.component.shared.LatLng

internal data class ShowDestinationPin(val destination: LatLng) : NewMapViewAction()
