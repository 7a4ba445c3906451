/*
 * Persists the login credentials as Gson JSON under a fixed key, starting as null. Loading parses
 * the stored text into UserLoginCredentials, and saving turns the object back into JSON. Cloning
 * does both steps in turn.
 */
package com.valberex.architecture.component.user.repository.model;

import com.valberex.architecture.component.shared.model.PersistentModel;
import com.valberex.architecture.component.user.repository.domain.UserLoginCredentials;

public class UserLoginCredentialsModel
    extends PersistentModel<UserLoginCredentials>
{

    /**
     * Saved credentials are looked up by this exact key, so changing it leaves earlier saves
     * unread.
     */
    private static final String STORAGE_KEY = "com.valberex.userrepository.model.UserLoginCredentialsModel.STORAGE_KEY";


    @Override
    protected UserLoginCredentials clone(final UserLoginCredentials data) {
        // The JSON round trip gives an independent deep copy, so editing the clone does not change
        // the held credentials.
        return GSON.fromJson(GSON.toJson(data), UserLoginCredentials.class);
    }

    @Override
    protected UserLoginCredentials parseFromString(final String serialized) {
        return GSON.fromJson(serialized, UserLoginCredentials.class);
    }

    @Override
    protected String parseToString(final UserLoginCredentials data) {
        return GSON.toJson(data);
    }

    @Override
    protected UserLoginCredentials getInitialData() {
        return null;
    }

    @Override
    protected String getStorageKey() {
        return STORAGE_KEY;
    }
}
