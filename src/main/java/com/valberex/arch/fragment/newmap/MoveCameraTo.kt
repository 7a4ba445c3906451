package com.valberex.arch.fragment.newmap

import com.valberex.architecture.component.shared.LatLng

/**
 * Action that moves the camera to the given location
 */
data class MoveCameraTo(val latLng: LatLng) : NewMapViewAction()
