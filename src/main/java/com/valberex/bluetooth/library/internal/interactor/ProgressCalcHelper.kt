/*
 * Turns per-step install updates into one overall percentage across all steps of a multi-step
 * update. Each step gets an equal share of 0 to 100. Within that share, real progress maps into 10
 * to 100 and updates without progress (-1) creep upward through a padding of up to 10. The result
 * is capped at 99 until a step reports 100.
 */
package com.valberex.bluetooth.library.internal.interactor

import com.valberex.bluetooth.library.internal.system.CMBTLogger
import io.reactivex.Observable
import io.reactivex.ObservableSource
import io.reactivex.functions.Function
import kotlin.jvm.JvmStatic

object ProgressCalcHelper {

    class UpdateProgressInfo(val totalSteps: Int, val currentStep: Int, val stepInstallProgress: Int)

    private const val HUNDRED_PERCENT = 100.0

    private const val installProgressRatio = 0.9
    private const val PADDING_SIZE = 10.0
    /**
     * Shared by every Function returned from calcProgress, because it lives on the object rather
     * than the instance.
     */
    private var currentPadding = 0.0
    private const val INCREMENT = 1.0

    @JvmStatic
    fun calcProgress(logger: CMBTLogger) : Function<UpdateProgressInfo, ObservableSource<Int>> = object : Function<UpdateProgressInfo, ObservableSource<Int>> {
        // Per-instance memory of the last step that reported real progress; -1 until the first one
        // arrives.
        var lastCurrentUpdateStep = -1.0

        /**
         * Returns a formatted progress int, the step progress, progress ratio and section size are taken into account
         * to give a complete progress (all steps in complete progress 0-100%)
         *
         * @param updateProgressInfo Progress update details.
         * @return The formatted total progress
         */
        override fun apply(updateProgressInfo: ProgressCalcHelper.UpdateProgressInfo): ObservableSource<Int> {
            // For example, totalSteps 4 gives a section of 25 and a ratio of 0.25, scaling step
            // progress 0 to 100 into that section.
            val stepSectionSize = HUNDRED_PERCENT / updateProgressInfo.totalSteps
            val stepProgressRatio = 0.01 * stepSectionSize

            // A value of -1 yields the padding value, raising it by 1 per call up to 10. Any other
            // value resets the padding and maps p to 10 + 0.9p, so 50 gives 55.
            val stepProgress = calcCurrentStepProgress(updateProgressInfo.stepInstallProgress.toDouble(), logger)

            val stepsDone =
                    if (updateProgressInfo.stepInstallProgress != -1) {
                        lastCurrentUpdateStep = updateProgressInfo.currentStep.toDouble()
                        updateProgressInfo.currentStep.toDouble()
                    } else {
                        // Without real progress the step is taken as one past the last reported
                        // step; before any report that is -1 + 1 = 0.
                        lastCurrentUpdateStep + INCREMENT
                    }

            // Clamped so the computed step never goes past the last section.
            val currentStep = if (stepsDone >= updateProgressInfo.totalSteps) {
                updateProgressInfo.totalSteps - 1.0
            } else {
                stepsDone
            }

            // For example, totalSteps 4, currentStep 2, stepInstallProgress 50: 2 * 25 + 55 * 0.25
            // = 63.75, rounded up to 64.
            val totalInt = Math.ceil(currentStep * stepSectionSize + stepProgress * stepProgressRatio).toInt()
            if (totalInt > 100) {
                logger.logLow("Progress Calc 100% : \ntotalInt = stepsDone * stepSectionSize + stepProgress * stepProgressRatio \n($totalInt = $currentStep * $stepSectionSize + $stepProgress * $stepProgressRatio)")
            } else {
                logger.logLow("Progress Calc > : \ntotalInt = stepsDone * stepSectionSize + stepProgress * stepProgressRatio \n($totalInt = $currentStep * $stepSectionSize + $stepProgress * $stepProgressRatio)")
            }
            // Rounding up can reach 100 early: on step 3 of 4 at 99, 75 + 99.1 * 0.25 = 99.775
            // gives 100, which is reported as 99.
            return Observable.just(if (totalInt == 100 && updateProgressInfo.stepInstallProgress < 100) {
                99
            } else {
                totalInt
            })
        }
    }

    private fun calcCurrentStepProgress(stepInstallProgress: Double, logger: CMBTLogger): Double {
        return if (stepInstallProgress == -1.0) {
            if (currentPadding < PADDING_SIZE) {
                currentPadding += INCREMENT
            }
            currentPadding
        } else {
            currentPadding = 0.0
            10.0 + installProgressRatio * stepInstallProgress
        }
    }
}
