/*
 * ParameterStatus singleton marking a parameter as enabled, so it is compared by identity.
 */
package com.valberex.arch.fragment.vehicleDataFragment

object Enabled : ParameterStatus()
