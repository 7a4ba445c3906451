/*
 * Runs a Facebook login for the public_profile permission and suspends until the SDK callback
 * reports success, cancel or error, resuming with a Result holding the access token string or the
 * failure. The result only arrives when the hosting activity forwards its onActivityResult here,
 * which hands it to the callback manager created in invoke. invoke must therefore run first, or
 * the lateinit field throws UninitializedPropertyAccessException.
 */
package com.valberex.arch.usecase

import android.app.Activity
import android.content.Intent
import com.facebook.CallbackManager
import com.facebook.FacebookCallback
import com.facebook.FacebookException
import com.facebook.login.LoginManager
import com.facebook.login.LoginResult
import java.util.concurrent.CancellationException
import kotlinx.coroutines.suspendCancellableCoroutine
import timber.log.Timber

class FacebookSignInUseCase {
    private val requiredPermissions = listOf("public_profile")
    lateinit var facebookCallbackManager: CallbackManager

    /**
     * Each call creates a new callback manager, replacing the one an earlier call used.
     */
    suspend operator fun invoke(activity: Activity) = suspendCancellableCoroutine<Result<String>> { cont ->
        facebookCallbackManager = CallbackManager.Factory.create()
        val loginManager = LoginManager.getInstance()
        loginManager.registerCallback(
                facebookCallbackManager,
                object : FacebookCallback<LoginResult> {
                    override fun onSuccess(result: LoginResult) {
                        Timber.d("$result")
                        cont.resume(Result.success(result.accessToken.token)) { }
                    }

                    override fun onCancel() {
                        Timber.d("Cancelled")
                        // A user cancel is returned as a failed Result rather than by cancelling
                        // the coroutine.
                        cont.resume(Result.failure(CancellationException())) { }
                    }

                    override fun onError(error: FacebookException) {
                        Timber.e(error)
                        cont.resume(Result.failure(error)) { }
                    }
                }
        )
        loginManager.logInWithReadPermissions(activity, requiredPermissions)
        // If the coroutine is cancelled, the callback is unregistered so that a late login result
        // cannot resume it.
        cont.invokeOnCancellation {
            loginManager.unregisterCallback(facebookCallbackManager)
        }
    }

    fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        facebookCallbackManager.onActivityResult(requestCode, resultCode, data)
    }
}
