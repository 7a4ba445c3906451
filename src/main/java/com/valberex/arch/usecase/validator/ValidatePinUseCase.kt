/*
 * Accepts a PIN string exactly six characters long, whatever those characters are.
 */
package com.valberex.arch.usecase.validator

import javax.inject.Inject

class ValidatePinUseCase @Inject constructor() {
  operator fun invoke(pin: String): Boolean =
    pin.length == 6
}
