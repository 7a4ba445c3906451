/*
 * Runs a Facebook login for the public_profile permission and passes the result to a
 * SocialMediaSignInListener. The constructor registers a callback on a fresh CallbackManager that
 * turns success into the access token string and maps cancel and error to the listener. start
 * opens the login from the fragment when one is set, otherwise from the activity. The host must
 * pass its activity results to onActivityResult, or the callback never fires.
 */
package com.valberex.architecture.component.user;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;

import androidx.fragment.app.Fragment;

import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;

import java.util.Collections;

public class FacebookSignIn {

    private final CallbackManager callbackManager;
    private final Activity context;
    private static final String TAG = "FacebookSignIn";
    private Fragment fragment;

    /**
     * The activity is read from the fragment at construction time, so the fragment needs to be
     * attached by then.
     */
    public FacebookSignIn(final Fragment fragment, final SocialMediaSignInListener listener) {
        this(fragment.getActivity(), listener);
        this.fragment = fragment;
    }

    private FacebookSignIn(final Activity context, final SocialMediaSignInListener listener) {
        this.context = context;
        callbackManager = CallbackManager.Factory.create();
        LoginManager.getInstance().registerCallback(callbackManager, new FacebookCallback<LoginResult>() {
          @Override
          public void onSuccess(LoginResult loginResult) {
            String facebookToken = loginResult.getAccessToken().getToken();
            listener.onSuccess(facebookToken);
          }

          @Override
          public void onCancel() {
            listener.onCancel();
          }

          @Override
          public void onError(FacebookException error) {
            // Only the message is logged; the listener's onError gets no details.
            Log.i(TAG, "onError() called with: error = [" + error.getMessage() + "]");
            listener.onError();
          }
        });
    }

    public void start() {
        if(fragment != null) {
            LoginManager.getInstance().logInWithReadPermissions(fragment, Collections.singletonList("public_profile"));
        } else {
            LoginManager.getInstance().logInWithReadPermissions(context, Collections.singletonList("public_profile"));
        }
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        callbackManager.onActivityResult(requestCode, resultCode, data);
    }
}
