/*
 * Payload-free singleton event, a further case of SignUpPairEvent.
 */
package com.valberex.arch.fragment.bluetooth.pair

object StartScanningRefreshClicked: SignUpPairEvent()
