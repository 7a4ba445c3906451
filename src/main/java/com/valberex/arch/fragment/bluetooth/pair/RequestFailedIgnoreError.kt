/*
 * Singleton event with no payload, part of the sealed SignUpPairEvent hierarchy.
 */
package com.valberex.arch.fragment.bluetooth.pair

object RequestFailedIgnoreError : SignUpPairEvent()
