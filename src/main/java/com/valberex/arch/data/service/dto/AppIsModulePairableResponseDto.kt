/*
 * Holds the two flags isModulePairable returns for a module id.
 */
package com.valberex.arch.data.service.dto

data class AppIsModulePairableResponseDto(
    val canPair: Boolean,
    val matchingNamespace: Boolean
)
