/*
 * Persists the screen timeout choice as the enum constant's name under a fixed storage key, and
 * supplies a default from a string resource when nothing is stored.
 */
package com.valberex.architecture.component.displaysettings.model;

import android.content.Context;

import com.valberex.architecture.R;
import com.valberex.architecture.component.shared.model.PersistentModel;

public class ScreenTimeoutSettingStateModel extends PersistentModel<ScreenTimeoutSettingStateModel.State> {
    public enum State {
        NEVER,
        WHEN_NAVIGATING,
        ALWAYS
    }

    private static final String STORAGE_KEY = "com.valberex.displaysettings.model.ScreenTimeoutSettingStateModel.STORAGE_KEY";

    Context context;

    /**
     * Runs after the stored value is loaded, so a saved choice wins and the default only fills an
     * empty model.
     */
    void afterInject() {
        if (getData() == null) {
            setData(getDefaultState());
        }
    }

    @Override
    protected String getStorageKey() {
        return STORAGE_KEY;
    }

    // Falls back to WHEN_NAVIGATING if the configured resource value is not a valid state
    private State getDefaultState() {
        try {
            return State.valueOf(context.getString(R.string.default_screen_timeout_setting));
        } catch (IllegalArgumentException e) {
            return State.WHEN_NAVIGATING;
        }
    }

    @Override
    protected State parseFromString(String stringValue) {
        // Null round-trips: parseToString turns null into null and this turns it back.
        if (stringValue == null) {
            return null;
        }
        // A string that names no constant makes valueOf throw IllegalArgumentException, which is
        // not caught here.
        return State.valueOf(stringValue);
    }

    @Override
    protected String parseToString(State value) {
        if (value == null) {
            return null;
        }

        return value.name();
    }

    @Override
    protected ScreenTimeoutSettingStateModel.State clone(ScreenTimeoutSettingStateModel.State data) {
        return data;
    }

    @Override
    protected ScreenTimeoutSettingStateModel.State getInitialData() {
        return null;
    }
}
