/*
 * Sealed base type for vehicle data events such as lock, lights and assist changes.
 */
package com.valberex.arch.fragment.vehicleDataFragment

sealed class VehicleDataEvent
