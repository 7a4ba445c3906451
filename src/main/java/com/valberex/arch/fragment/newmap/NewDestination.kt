package com.valberex.arch.fragment.newmap

import com.valberex.architecture.component.shared.LatLng

/**
 * Event that represents the availability of a new destination to navigate to
 */
data class NewDestination(val destination: LatLng?) : NewMapEvent()
