/*
 * Logs a user in with Facebook, Strava or email, adding the device's Firebase messaging token to
 * each request. The returned session and any credentials then go to UpdateLoginDataUseCase. Any
 * exception from the service call or the update step goes to the network error emitter and comes
 * back as ApiResult.IgnoredError. A clean run returns ApiResult.Success(Unit).
 */
package com.valberex.arch.usecase

import com.valberex.arch.data.service.ValberexService
import com.valberex.arch.data.service.dto.EmailRequestDto
import com.valberex.arch.data.service.dto.FacebookRequestDto
import com.valberex.arch.data.service.dto.StravaRequestDto
import com.valberex.arch.data.service.emitter.NetworkErrorEmitter
import com.valberex.arch.usecase.result.ApiResult
import com.valberex.architecture.component.user.repository.domain.Session
import com.google.firebase.messaging.FirebaseMessaging
import javax.inject.Inject
import kotlinx.coroutines.suspendCancellableCoroutine
import timber.log.Timber

class AppLoginUseCase @Inject constructor(
  private val valberexService: ValberexService,
  private val firebaseMessaging: FirebaseMessaging,
  private val updateLoginDataUseCase: UpdateLoginDataUseCase,
  private val networkErrorEmitter: NetworkErrorEmitter
) {

  sealed class Input {
    data class Facebook(val facebookToken: String) : Input()
    data class Strava(val stravaCode: String) : Input()
    data class Email(val email: CharSequence, val password: CharSequence) : Input()
  }

  suspend operator fun invoke(input: Input): ApiResult<Unit> {
    // The token is fetched before the try block, so nothing in this function's catch handles a
    // problem while it is being obtained. The login request only starts once the token has
    // arrived.
    val token = getFirebaseToken()
    return try {
      val session: Session = when (input) {
        is Input.Facebook -> valberexService.loginFacebook(
            FacebookRequestDto(input.facebookToken,
                               token))
        is Input.Strava -> valberexService.loginStrava(
            StravaRequestDto(input.stravaCode,
                             token))
        is Input.Email -> valberexService.loginEmail(
            EmailRequestDto(input.email.toString(),
                            input.password.toString(),
                            token))
      }

      // Only an Email input gives an email and password, and only a Strava input gives a code. The
      // other values are null, so a Facebook login passes null for all three.
      updateLoginDataUseCase.invoke(
              session,
              (input as? AppLoginUseCase.Input.Email)?.email,
              (input as? AppLoginUseCase.Input.Email)?.password,
              (input as? AppLoginUseCase.Input.Strava)?.stravaCode)

      Timber.d("Success!")
      ApiResult.Success(Unit)
    } catch (e: Exception) {
      networkErrorEmitter.handleError(e)
      ApiResult.IgnoredError
    }
  }

  /**
   * Resumes only from the task's success listener. The empty lambda passed to resume means nothing
   * extra is done if the coroutine is cancelled as the value is delivered.
   */
  private suspend fun getFirebaseToken(): String = suspendCancellableCoroutine { cancellableContinuation ->
      firebaseMessaging.token.addOnSuccessListener { cancellableContinuation.resume(it) {} }
    }
}
