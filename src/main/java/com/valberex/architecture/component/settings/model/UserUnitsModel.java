/*
 * Keeps the user's UnitSet in persistent storage as JSON under a fixed key, through
 * PersistentModel's hooks.
 */
package com.valberex.architecture.component.settings.model;

import com.valberex.architecture.component.shared.model.PersistentModel;

public class UserUnitsModel
    extends PersistentModel<UnitSet>
{

    private static final String STORAGE_KEY = "com.valberex.usersettings.model.UserUnitsModel.STORAGE_KEY";

    @Override
    protected String getStorageKey() {
        return STORAGE_KEY;
    }

    @Override
    protected UnitSet parseFromString(String stringData) {
        return GSON.fromJson(stringData, UnitSet.class);
    }

    @Override
    protected String parseToString(UnitSet data) {
        return GSON.toJson(data);
    }

    @Override
    protected UnitSet getInitialData() {
        // Supplies null, not a new metric UnitSet, as the starting value.
        return null;
    }

    @Override
    protected UnitSet clone(UnitSet data) {
        // Copies both fields, so changes to the copy leave the held set untouched.
        return new UnitSet(data);
    }
}
