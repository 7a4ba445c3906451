package com.valberex.arch.fragment

/**
 * What the update screen shows: which of its four views, the step and reassurance texts, the
 * vehicle name and the last error.
 */
data class FirmwareUpdateState(
    val showUpdateIdle: Boolean = false,
    val showUpdateInProgress: Boolean = false,
    val showUpdateComplete: Boolean = false,
    val showUpdateFailed: Boolean = false,
    val isDismissible: Boolean = false,
    val updateInProgressStepText: UpdateInProgressStepText = UpdateStepTextInstalling,
    val updateInProgressReassuranceStringIndex: Int = 0,
    val vehicleName: String? = null,
    val updateError: String? = null
)
