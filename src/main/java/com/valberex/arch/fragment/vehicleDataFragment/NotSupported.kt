/*
 * ParameterStatus singleton that VehicleDataState uses as its default for both lights and assist.
 */
package com.valberex.arch.fragment.vehicleDataFragment

object NotSupported : ParameterStatus()
