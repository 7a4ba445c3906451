/*
 * Mirrors a model's value into the default SharedPreferences under the subclass's storage key.
 * Each set writes the string form, and clear removes the entry.
 */
package com.valberex.architecture.component.shared.model;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

public abstract class PersistentModel<T> extends Model<T> {

    private SharedPreferences sharedPreferences;

    protected abstract String getStorageKey();

    protected abstract T parseFromString(String stringData);

    protected abstract String parseToString(T model);

    /**
     * This must run before setData or clear, because both use the preferences that are assigned
     * here.
     */
    protected void getDataFromStorage(Context context) {
        sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);

        String stringData = sharedPreferences.getString(getStorageKey(), null);
        if (stringData == null) {
            return;
        }

        // Loading also writes the parsed value back to storage through the overridden setData.
        setData(parseFromString(stringData));
    }

    @Override
    public void setData(T data) {
        // The unfiltered input is saved before filtering and the equality check, so storage is
        // written even when the value is unchanged.
        sharedPreferences.edit().putString(getStorageKey(), parseToString(data)).apply();
        super.setData(data);
    }

    @Override
    public void clear() {
        sharedPreferences.edit().remove(getStorageKey()).apply();
        super.clear();
    }
}
