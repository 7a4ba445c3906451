/*
 * Persists the user's vehicle as Gson JSON under its own key, starting as null.
 * ValberexUserRepositoryComponent overwrites it with the current user's vehicle, or null, each
 * time the user model notifies. Parsing, serializing and cloning all go through Gson with the
 * UserVehicle type.
 */
package com.valberex.architecture.component.user.repository.model;

import android.content.Context;

import com.valberex.architecture.component.shared.model.PersistentModel;
import com.valberex.architecture.component.user.repository.domain.UserVehicle;

public class UserVehicleModel
    extends
    PersistentModel<UserVehicle>
{

    /**
     * Stored vehicles are found by this exact key, so renaming it leaves an earlier saved vehicle
     * unread.
     */
    private static final String STORAGE_KEY = "com.valberex.userrepository.model.UserVehicleModel.STORAGE_KEY";

    @Override
    protected UserVehicle parseFromString(final String serialized) {
        return GSON.fromJson(serialized, UserVehicle.class);
    }

    @Override
    protected void getDataFromStorage(final Context context) {
        super.getDataFromStorage(context);
    }

    @Override
    protected String parseToString(final UserVehicle data) {
        return GSON.toJson(data);
    }

    @Override
    protected UserVehicle clone(final UserVehicle data) {
        // The JSON round trip yields a deep copy that shares no nested objects with the held
        // vehicle.
        return GSON.fromJson(GSON.toJson(data), UserVehicle.class);
    }

    @Override
    protected UserVehicle getInitialData() {
        return null;
    }

    @Override
    protected String getStorageKey() {
        return STORAGE_KEY;
    }
}
