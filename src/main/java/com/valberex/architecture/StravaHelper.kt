/*
 * Opens Strava's mobile OAuth authorize page with an ACTION_VIEW intent and passes the redirect
 * result to one pending listener. stravaAuth stores the listener before launching. Redirect events
 * come in through redirectListener, which forwards them to onReceivedResponse or onNoResponse.
 * Each of these notifies the listener at most once and then clears it, so later events are ignored
 * until stravaAuth is called again.
 */
package com.valberex.architecture

import android.content.Context
import android.content.Intent
import android.net.Uri

class StravaHelper {

    private var listener: StravaHelperListener? = null

    fun stravaAuth(context: Context?, redirectUrl: String, clientId: String, listener: StravaHelperListener) {
        this.listener = listener
        // With a null context no intent is started, but the listener is still stored and waits for
        // a response.
        context?.startActivity(
            Intent(
                Intent.ACTION_VIEW, Uri.parse("https://www.strava.com/oauth/mobile/authorize")
                    .buildUpon()
                    .appendQueryParameter("client_id", clientId)
                    .appendQueryParameter("redirect_uri", "app://${redirectUrl}")
                    .appendQueryParameter("response_type", "code")
                    .appendQueryParameter("approval_prompt", "auto")
                    .appendQueryParameter("scope", "activity:write,read")
                    .build()
            )
        )
    }

    fun onReceivedResponse(data: Uri) {
        if (listener != null) {
            // A redirect without a code is reported as a cancel, then the listener is cleared.
            val code = data.getQueryParameter("code")
            if (code != null) listener!!.onCodeReceived(code) else listener!!.onCanceled()
            listener = null
        }
    }

    fun onNoResponse() {
        if (listener != null) {
            listener!!.onCanceled()
            listener = null
        }
    }

    /**
     * Lets redirect handling code talk to this helper without calling its public methods directly.
     */
    val redirectListener: StravaRedirectIntentListener = object : StravaRedirectIntentListener {
        override fun onRedirectReceived(data: Uri) {
            onReceivedResponse(data)
        }

        override fun onResponseNotReceived() {
            onNoResponse()
        }
    }

    interface StravaRedirectIntentListener {
        fun onRedirectReceived(data: Uri)
        fun onResponseNotReceived()
    }

    interface StravaHelperListener {
        fun onCanceled()
        fun onCodeReceived(code: String)
    }
}
