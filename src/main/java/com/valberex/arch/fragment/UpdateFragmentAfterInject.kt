/*
 * Event from afterInject that chooses between a fresh and a resumed update.
 */
package com.valberex.arch.fragment

object UpdateFragmentAfterInject : FirmwareUpdateEvent()
