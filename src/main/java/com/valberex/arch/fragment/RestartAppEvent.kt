/*
 * Event that makes the view model send RestartApplicationAction to the view.
 */
package com.valberex.arch.fragment

object RestartAppEvent : FirmwareUpdateEvent()
