/*
 * Sealed root for pair events, so a when over them can be exhaustive.
 */
package com.valberex.arch.fragment.bluetooth.pair

sealed class SignUpPairEvent
