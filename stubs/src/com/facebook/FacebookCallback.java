// Stand-in for the Facebook SDK's com.facebook.FacebookCallback: how LoginManager reports a
// login's outcome (success, cancel by the user, or error).
package com.facebook;

public interface FacebookCallback<RESULT> {
    void onSuccess(RESULT result);

    void onCancel();

    void onError(FacebookException error);
}
