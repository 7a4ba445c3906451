/*
 * Classifies a password by its length alone, returning an enum code from the IO dispatcher without
 * looking at the characters.
 */
package com.valberex.arch.usecase.validator

import javax.inject.Inject
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class ValidatePasswordUseCase @Inject constructor() {

  suspend operator fun invoke(password: CharSequence) = withContext(Dispatchers.IO) {
    // Both bounds are inclusive: 8 and 30 characters are accepted, while 7 and 31 are not.
    when {
      password.length < 8 -> Result.ERROR_LESS_THAN_8_CHARACTERS
      password.length > 30 -> Result.ERROR_MORE_THAN_30_CHARACTERS
      else -> Result.SUCCESS_PASSWORD_ACCEPTED
    }
  }

  enum class Result {
    ERROR_LESS_THAN_8_CHARACTERS,
    ERROR_MORE_THAN_30_CHARACTERS,
    SUCCESS_PASSWORD_ACCEPTED
  }
}
