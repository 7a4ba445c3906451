/*
 * Name keys that `SupportEmailUseCase` matches against metadata `nameRes` to pick email lines.
 */
@file:JvmName("SupportEmailUseCaseKt")

package com.valberex.arch.usecase

internal const val modelKey = "text_bike_model"
internal const val serialKey = "text_bike_serial"
internal const val controllerKey = "text_mcu_version"
internal const val batteryKey = "text_bms_version"
