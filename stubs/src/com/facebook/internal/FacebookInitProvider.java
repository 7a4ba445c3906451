// Stand-in for the Facebook SDK's com.facebook.internal.FacebookInitProvider: the content
// provider that the SDK's manifest declares so the SDK gets the application context at start
// (here: to keep the current AccessToken in SharedPreferences). Declare it in the app manifest:
// <provider android:name="com.facebook.internal.FacebookInitProvider"
//     android:authorities="${applicationId}.FacebookInitProvider" android:exported="false" />
package com.facebook.internal;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

public final class FacebookInitProvider extends ContentProvider {
    private static volatile Context applicationContext;

    /** The application context, or null before the provider was created. */
    public static Context getApplicationContext() {
        return applicationContext;
    }

    /** Also set from LoginManager when a login starts, should the provider not be declared. */
    public static void setApplicationContext(Context context) {
        if (applicationContext == null && context != null) {
            applicationContext = context.getApplicationContext();
        }
    }

    @Override
    public boolean onCreate() {
        setApplicationContext(getContext());
        return false;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        return null;
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return null;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return 0;
    }
}
