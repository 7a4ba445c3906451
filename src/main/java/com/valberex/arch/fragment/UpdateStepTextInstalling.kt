/*
 * Singleton UpdateInProgressStepText case for the installing step, carrying no data.
 */
package com.valberex.arch.fragment

object UpdateStepTextInstalling : UpdateInProgressStepText()
