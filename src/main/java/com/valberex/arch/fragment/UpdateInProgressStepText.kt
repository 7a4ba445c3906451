/*
 * Sealed root type for the step text values held in updateInProgressStepText.
 */
package com.valberex.arch.fragment

sealed class UpdateInProgressStepText
