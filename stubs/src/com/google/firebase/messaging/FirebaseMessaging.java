// Stand-in for Firebase Cloud Messaging's com.google.firebase.messaging.FirebaseMessaging. No
// messaging service is reached: the push token is made on the device the first time it is asked
// for (an installation id and a random registration part, in the form FCM uses) and kept in the
// app's SharedPreferences, so the same token comes back until the app's data is cleared.
// Needs FirebaseApp (FirebaseInitProvider in the manifest), as the real one does.
package com.google.firebase.messaging;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Base64;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.google.firebase.FirebaseApp;

import java.security.SecureRandom;

public final class FirebaseMessaging {
    private static final String PREFS = "com.google.android.gms.appid";
    private static final String KEY_TOKEN = "|T|token";

    private static FirebaseMessaging instance;

    private final Context context;
    private final SecureRandom random = new SecureRandom();

    private FirebaseMessaging(Context context) {
        this.context = context;
    }

    public static synchronized FirebaseMessaging getInstance() {
        if (instance == null) {
            instance = new FirebaseMessaging(FirebaseApp.getInstance().getApplicationContext());
        }
        return instance;
    }

    public Task<String> getToken() {
        return Tasks.forResult(token());
    }

    private synchronized String token() {
        SharedPreferences prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        String token = prefs.getString(KEY_TOKEN, null);
        if (token == null) {
            token = randomPart(16).substring(0, 22) + ":APA91b" + randomPart(96);
            prefs.edit().putString(KEY_TOKEN, token).apply();
        }
        return token;
    }

    private String randomPart(int bytes) {
        byte[] b = new byte[bytes];
        random.nextBytes(b);
        return Base64.encodeToString(b, Base64.URL_SAFE | Base64.NO_WRAP | Base64.NO_PADDING);
    }
}
