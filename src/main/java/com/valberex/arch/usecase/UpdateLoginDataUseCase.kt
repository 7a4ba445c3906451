/*
 * Saves login data after sign-in. Credentials and a Strava code go to shared preferences only when
 * supplied, and then the session is set on `SessionModel`.
 */
package com.valberex.arch.usecase

import android.content.SharedPreferences
import com.valberex.architecture.component.user.repository.domain.Session
import com.valberex.architecture.component.user.repository.model.SessionModel
import javax.inject.Inject
import timber.log.Timber

class UpdateLoginDataUseCase @Inject constructor(
    private val sessionModel: SessionModel,
    private val defaultSharedPreferences: SharedPreferences,
) {

    operator fun invoke(session: Session, email: CharSequence?, password: CharSequence?, stravaCode: String?) {
        // Both values must be non-null. If either is null, nothing is written and any stored
        // credentials stay as they were. `apply` writes asynchronously.
        if (email != null && password != null) {
            defaultSharedPreferences.edit()
                .putString("username", email.toString())
                .putString("password", password.toString())
                .apply()
        }

        if (stravaCode != null) {
            defaultSharedPreferences.edit()
                .putString("stravaCode", stravaCode)
                .apply()
        }
        // The session is always set, even when nothing was saved to preferences.
        sessionModel.data = session
        Timber.d("Success!")
    }
}
