// Stand-in for the Facebook SDK's com.facebook.AccessToken: the token of the Facebook account
// that logged in, kept as the current token in memory and in the app's SharedPreferences (as
// the SDK does), so it survives a restart once FacebookInitProvider has given it a context.
package com.facebook;

import android.content.Context;
import android.content.SharedPreferences;

import com.facebook.internal.FacebookInitProvider;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

public final class AccessToken {
    private static final String PREFS = "com.facebook.AccessTokenManager.SharedPreferences";
    private static final String KEY_TOKEN = "token";
    private static final String KEY_USER = "user_id";
    private static final String KEY_PERMISSIONS = "permissions";

    private static AccessToken current;
    private static boolean loaded;

    private final String token;
    private final String userId;
    private final Set<String> permissions;

    /**
     * The SDK's constructor also takes an application id, declined permissions, a token source and
     * expiry and refresh dates, while this stub keeps only the token, user id and permissions and
     * has no expiry.
     */
    public AccessToken(String token, String userId, Set<String> permissions) {
        this.token = token;
        this.userId = userId;
        this.permissions = Collections.unmodifiableSet(new HashSet<>(permissions));
    }

    public String getToken() {
        return token;
    }

    public String getUserId() {
        return userId;
    }

    public Set<String> getPermissions() {
        return permissions;
    }

    public static synchronized AccessToken getCurrentAccessToken() {
        if (!loaded) {
            Context context = FacebookInitProvider.getApplicationContext();
            if (context != null) {
                SharedPreferences prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
                String token = prefs.getString(KEY_TOKEN, null);
                if (token != null) {
                    current = new AccessToken(token, prefs.getString(KEY_USER, null),
                            prefs.getStringSet(KEY_PERMISSIONS, Collections.<String>emptySet()));
                }
                loaded = true;
            }
        }
        return current;
    }

    public static synchronized void setCurrentAccessToken(AccessToken accessToken) {
        current = accessToken;
        Context context = FacebookInitProvider.getApplicationContext();
        if (context != null) {
            SharedPreferences.Editor editor = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit();
            if (accessToken == null) {
                editor.clear();
            } else {
                editor.putString(KEY_TOKEN, accessToken.token)
                        .putString(KEY_USER, accessToken.userId)
                        .putStringSet(KEY_PERMISSIONS, accessToken.permissions);
            }
            editor.apply();
            loaded = true;
        }
    }

    @Override
    public String toString() {
        return "{AccessToken userId:" + userId + " permissions:" + permissions + "}";
    }
}
