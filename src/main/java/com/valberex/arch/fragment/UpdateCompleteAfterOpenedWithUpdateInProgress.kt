/*
 * Event pushed when a resumed update's wait flag turns false, showing completion.
 */
package com.valberex.arch.fragment

object UpdateCompleteAfterOpenedWithUpdateInProgress : FirmwareUpdateEvent()
