/*
 * Persists a single language string under a fixed storage key, starting as null. A String is
 * immutable and already text, so parsing, serializing and cloning all return the value unchanged.
 */
package com.valberex.architecture.component.user.repository.model;

import com.valberex.architecture.component.shared.model.PersistentModel;

public class UserLanguageModel
    extends PersistentModel<String>
{

    /**
     * Stored values are found by this exact key, so renaming it leaves any value saved under the
     * old key unread by this model.
     */
    private static final String STORAGE_KEY = "com.valberex.usersettings.model.UserLanguageModel.STORAGE_KEY";

    @Override
    protected String parseFromString(String serialized) {
        return serialized;
    }

    @Override
    protected String parseToString(String data) {
        return data;
    }

    @Override
    protected String getInitialData() {
        return null;
    }

    @Override
    protected String clone(String data) {
        return data;
    }

    @Override
    protected String getStorageKey() {
        return STORAGE_KEY;
    }
}
