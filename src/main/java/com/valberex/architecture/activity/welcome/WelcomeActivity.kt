/*
 * Starts a Facebook sign-in as soon as the screen is created and finishes with its outcome:
 * RESULT_OK with the token extra on success, RESULT_CANCELED on failure. Activity results that
 * arrive in the meantime are passed to the use case.
 */
package com.valberex.architecture.activity.welcome

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.lifecycleScope
import com.valberex.arch.usecase.FacebookSignInUseCase
import kotlinx.coroutines.launch

class WelcomeActivity : AppCompatActivity() {
    private val fbSignInUseCase = FacebookSignInUseCase()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        initiateFbSignIn()
    }

    private fun initiateFbSignIn() {
        // lifecycleScope cancels this coroutine if the activity is destroyed first, and then no
        // result is set.
        lifecycleScope.launch {
            val result = fbSignInUseCase(this@WelcomeActivity)
            reportResult(result)
        }
    }

    private fun reportResult(result: Result<String>) {
        val intent = Intent()
        // A Result is either success or failure, so only one of the two branches sets the result.
        if (result.isSuccess) {
            intent.putExtra(RESULT_FACEBOOK_TOKEN, result.getOrNull())
            setResult(Activity.RESULT_OK, intent)
        }
        if (result.exceptionOrNull() != null) {
            setResult(Activity.RESULT_CANCELED)
        }
        finish()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // The use case sees the result before the default handling.
        fbSignInUseCase.onActivityResult(requestCode, resultCode, data)
        super.onActivityResult(requestCode, resultCode, data)
    }

    companion object {
        const val RESULT_FACEBOOK_TOKEN = "facebook_token"
    }
}
