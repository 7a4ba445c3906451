/*
 * Reads and writes the user sign-in values held in the app's default SharedPreferences. Each
 * getter returns a field keyed by its own name, whose declared default is the empty string. edit
 * returns an editor whose fields use the same keys, so values written through it can be read back
 * through the getters.
 */
package com.valberex.architecture.component.user;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import org.androidannotations.api.sharedpreferences.EditorHelper;
import org.androidannotations.api.sharedpreferences.SharedPreferencesHelper;
import org.androidannotations.api.sharedpreferences.StringPrefEditorField;
import org.androidannotations.api.sharedpreferences.StringPrefField;

public final class UserPersistentStorage_ extends SharedPreferencesHelper {

      public UserPersistentStorage_(Context context) {
        super(PreferenceManager.getDefaultSharedPreferences(context));
    }

      public UserPersistentStorageEditor_ edit() {
        return new UserPersistentStorageEditor_(getSharedPreferences());
    }

      /**
       * A caller using getOr(null) on these fields gets null for a key never written, not the
       * empty default.
       */
      public StringPrefField username() {
        return stringField("username", "");
    }

      public StringPrefField password() {
        return stringField("password", "");
    }

      public StringPrefField stravaCode() {
        return stringField("stravaCode", "");
    }

    /**
     * Chainable editor; the type parameter lets each field setter return this editor for the next
     * call.
     */
    public static final class UserPersistentStorageEditor_
            extends EditorHelper<UserPersistentStorageEditor_> {

        UserPersistentStorageEditor_(SharedPreferences sharedPreferences) {
            super(sharedPreferences);
        }

          public StringPrefEditorField<UserPersistentStorageEditor_> username() {
            return stringField("username");
        }

          public StringPrefEditorField<UserPersistentStorageEditor_> password() {
            return stringField("password");
        }

          public StringPrefEditorField<UserPersistentStorageEditor_> stravaCode() {
            return stringField("stravaCode");
        }

    }

}
