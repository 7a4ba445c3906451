/*
 * Sealed root of the feature events, so a when over its subtypes can be exhaustive.
 */
package com.valberex.arch.fragment.vehiclefeature

sealed class VehicleFeatureEvent
