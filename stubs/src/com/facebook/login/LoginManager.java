// Stand-in for the Facebook SDK's com.facebook.login.LoginManager. As the SDK does, a login
// starts FacebookActivity for a result (request code 0xface) and the app hands that result back
// through CallbackManager.onActivityResult; the result becomes FacebookCallback.onSuccess
// (RESULT_OK with a token: the token becomes the current AccessToken), onError (RESULT_OK with an
// error) or onCancel (RESULT_CANCELED, e.g. Back).
package com.facebook.login;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import androidx.fragment.app.Fragment;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookActivity;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.internal.FacebookInitProvider;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;

public class LoginManager {
    /** The SDK's request code for the login activity (CallbackManagerImpl.RequestCodeOffset.Login). */
    public static final int LOGIN_REQUEST_CODE = 0xface;

    private static LoginManager instance;

    public static synchronized LoginManager getInstance() {
        if (instance == null) {
            instance = new LoginManager();
        }
        return instance;
    }

    public void registerCallback(CallbackManager callbackManager, final FacebookCallback<LoginResult> callback) {
        ((CallbackManager.Impl) callbackManager).registerCallback(LOGIN_REQUEST_CODE,
                (resultCode, data) -> onActivityResult(resultCode, data, callback));
    }

    public void unregisterCallback(CallbackManager callbackManager) {
        ((CallbackManager.Impl) callbackManager).unregisterCallback(LOGIN_REQUEST_CODE);
    }

    public void logInWithReadPermissions(Activity activity, Collection<String> permissions) {
        Intent intent = loginIntent(activity, permissions);
        activity.startActivityForResult(intent, LOGIN_REQUEST_CODE);
    }

    public void logInWithReadPermissions(Fragment fragment, Collection<String> permissions) {
        Intent intent = loginIntent(fragment.requireContext(), permissions);
        fragment.startActivityForResult(intent, LOGIN_REQUEST_CODE);
    }

    /** Forgets the current access token (the account stays signed in to Facebook). */
    public void logOut() {
        AccessToken.setCurrentAccessToken(null);
    }

    private Intent loginIntent(Context context, Collection<String> permissions) {
        FacebookInitProvider.setApplicationContext(context);
        Intent intent = new Intent(context, FacebookActivity.class)
                .putStringArrayListExtra(FacebookActivity.EXTRA_PERMISSIONS, new ArrayList<>(permissions));
        if (context.getPackageManager().resolveActivity(intent, 0) == null) {
            // As the SDK does when its activity is not declared.
            throw new FacebookException("Log in attempt failed: FacebookActivity could not be started."
                    + " Please make sure you added FacebookActivity to the AndroidManifest.");
        }
        return intent;
    }

    boolean onActivityResult(int resultCode, Intent data, FacebookCallback<LoginResult> callback) {
        if (resultCode == Activity.RESULT_CANCELED) {
            callback.onCancel();
            return true;
        }
        String error = data == null ? "Unexpected call to LoginManager.onActivityResult"
                : data.getStringExtra(FacebookActivity.EXTRA_ERROR);
        String token = data == null ? null : data.getStringExtra(FacebookActivity.EXTRA_ACCESS_TOKEN);
        if (token == null) {
            callback.onError(new FacebookException(error != null ? error : "Login failed"));
            return true;
        }
        ArrayList<String> granted = data.getStringArrayListExtra(FacebookActivity.EXTRA_PERMISSIONS);
        AccessToken accessToken = new AccessToken(token, data.getStringExtra(FacebookActivity.EXTRA_USER_ID),
                granted == null ? new HashSet<String>() : new HashSet<>(granted));
        AccessToken.setCurrentAccessToken(accessToken);
        callback.onSuccess(new LoginResult(accessToken, accessToken.getPermissions()));
        return true;
    }
}
