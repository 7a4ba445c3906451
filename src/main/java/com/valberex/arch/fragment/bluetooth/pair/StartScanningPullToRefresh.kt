/*
 * Data-free singleton event that joins the sealed SignUpPairEvent set.
 */
package com.valberex.arch.fragment.bluetooth.pair

object StartScanningPullToRefresh: SignUpPairEvent()
