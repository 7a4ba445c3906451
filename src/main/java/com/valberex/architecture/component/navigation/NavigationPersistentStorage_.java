/*
 * Reads and writes the addressSearchHistory string in the app's default SharedPreferences. Reads
 * go through addressSearchHistory(). Writes go through the editor from edit() and take effect only
 * once applied or committed.
 */
package com.valberex.architecture.component.navigation;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import org.androidannotations.api.sharedpreferences.EditorHelper;
import org.androidannotations.api.sharedpreferences.SharedPreferencesHelper;
import org.androidannotations.api.sharedpreferences.StringPrefEditorField;
import org.androidannotations.api.sharedpreferences.StringPrefField;

public final class NavigationPersistentStorage_
    extends SharedPreferencesHelper
{


    public NavigationPersistentStorage_(Context context_) {
        // The default preferences file is shared, so these keys sit beside anything else stored
        // there.
        super(PreferenceManager.getDefaultSharedPreferences(context_));
    }

    public NavigationPersistentStorageEditor_ edit() {
        // Each call makes a new editor over the same preferences object.
        return new NavigationPersistentStorageEditor_(getSharedPreferences());
    }

    public StringPrefField addressSearchHistory() {
        // This key must match the editor's key below, or reads and writes would touch different
        // entries; the second argument is returned when the key is absent.
        return stringField("addressSearchHistory", "");
    }

    public static final class NavigationPersistentStorageEditor_
        extends EditorHelper<NavigationPersistentStorageEditor_>
    {


        NavigationPersistentStorageEditor_(SharedPreferences preferences) {
            super(preferences);
        }

        public StringPrefEditorField<NavigationPersistentStorageEditor_> addressSearchHistory() {
            return stringField("addressSearchHistory");
        }

    }

}
