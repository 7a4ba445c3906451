package com.valberex.arch.fragment

/**
 * Tells the update screen to finish its activity.
 */
object CloseUpdateScreenAction : FirmwareUpdateAction()
