// Stand-in for the Facebook SDK's com.facebook.FacebookActivity, the login screen that
// LoginManager starts for a result. No Facebook service is reached: the Facebook account signed
// in on this device is a setting, the system property "stubs.facebook.user" (a Facebook user id
// that the stand-in server knows). The screen finishes at once with RESULT_OK and the access
// token "fbtoken-<user id>" plus the granted permissions; with no account set it finishes with
// RESULT_OK and an error. Leaving it with Back gives RESULT_CANCELED, as on a phone.
// Declare it in the app manifest: <activity android:name="com.facebook.FacebookActivity" />
package com.facebook;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import java.util.ArrayList;

public class FacebookActivity extends Activity {
    public static final String USER_PROPERTY = "stubs.facebook.user";
    public static final String TOKEN_PREFIX = "fbtoken-";

    static final String PREFIX = "com.facebook.FacebookActivity:";
    public static final String EXTRA_PERMISSIONS = PREFIX + "permissions";
    public static final String EXTRA_ACCESS_TOKEN = PREFIX + "access_token";
    public static final String EXTRA_USER_ID = PREFIX + "user_id";
    public static final String EXTRA_ERROR = PREFIX + "error";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String userId = System.getProperty(USER_PROPERTY);
        Intent result = new Intent();
        if (userId == null || userId.trim().isEmpty()) {
            result.putExtra(EXTRA_ERROR, "No Facebook account is signed in on this device");
        } else {
            ArrayList<String> permissions = getIntent().getStringArrayListExtra(EXTRA_PERMISSIONS);
            result.putExtra(EXTRA_ACCESS_TOKEN, TOKEN_PREFIX + userId.trim())
                    .putExtra(EXTRA_USER_ID, userId.trim())
                    .putStringArrayListExtra(EXTRA_PERMISSIONS, permissions == null ? new ArrayList<String>() : permissions);
        }
        setResult(RESULT_OK, result);
        finish();
    }
}
