/*
 * Event pushed while a resumed update still runs, reapplying the in-progress view.
 */
package com.valberex.arch.fragment

object OpenedWithUpdateInProgress : FirmwareUpdateEvent()
