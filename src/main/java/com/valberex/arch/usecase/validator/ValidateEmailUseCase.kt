/*
 * Rejects empty input, then requires the whole string to match the platform email pattern.
 */
package com.valberex.arch.usecase.validator

import android.util.Patterns
import javax.inject.Inject

class ValidateEmailUseCase @Inject constructor() {

  operator fun invoke(email: CharSequence): Boolean =
    email.isNotEmpty() && Patterns.EMAIL_ADDRESS.matcher(email).matches()
}
