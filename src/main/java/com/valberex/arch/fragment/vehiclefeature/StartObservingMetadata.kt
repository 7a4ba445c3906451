/*
 * A singleton VehicleFeatureEvent that carries no data.
 */
package com.valberex.arch.fragment.vehiclefeature

object StartObservingMetadata : VehicleFeatureEvent()
