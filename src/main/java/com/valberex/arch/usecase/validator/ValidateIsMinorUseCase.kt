/*
 * Tells whether a birth date is less than 18 years before today, in the device's default time
 * zone.
 */
package com.valberex.arch.usecase.validator

import javax.inject.Inject
import kotlinx.datetime.Clock
import kotlinx.datetime.LocalDate
import kotlinx.datetime.TimeZone
import kotlinx.datetime.periodUntil
import kotlinx.datetime.toLocalDateTime

class ValidateIsMinorUseCase @Inject constructor() {

  companion object {
    private const val AGE_OF_ADULT = 18
  }

  operator fun invoke(birthDay: LocalDate): Boolean {
    val currentDate = Clock.System.now().toLocalDateTime(TimeZone.currentSystemDefault()).date
    // Only whole years count: a day before the 18th birthday gives 17, so this returns true.
    return birthDay.periodUntil(currentDate).years < AGE_OF_ADULT
  }
}
