/*
 * Sealed status type, with the Enabled, Disabled and NotSupported singletons among its cases.
 */
package com.valberex.arch.fragment.vehicleDataFragment

sealed class ParameterStatus
