/*
 * One-shot action sent together with the failed state when an update fails.
 */
package com.valberex.arch.fragment

object ShowCouldNotConnectDialogAction : FirmwareUpdateAction()
