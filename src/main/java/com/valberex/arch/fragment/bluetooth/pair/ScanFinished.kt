/*
 * Data-free singleton event extending the sealed SignUpPairEvent hierarchy.
 */
package com.valberex.arch.fragment.bluetooth.pair

object ScanFinished: SignUpPairEvent()
