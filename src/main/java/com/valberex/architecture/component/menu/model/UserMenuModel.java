/*
 * Model holding the user's menu as a UserMenuHolder, which is null until data arrives and is
 * copied deeply whenever a clone is taken.
 */
package com.valberex.architecture.component.menu.model;

import com.valberex.architecture.component.menu.domain.UserMenuHolder;
import com.valberex.architecture.component.shared.model.Model;

public class UserMenuModel extends Model<UserMenuHolder> {

    @Override
    protected UserMenuHolder clone(UserMenuHolder originalData) {
        // Deep copy through a JSON round trip
        return GSON.fromJson(GSON.toJson(originalData), UserMenuHolder.class);
    }

    @Override
    protected UserMenuHolder getInitialData() {
        // Null stands for no menu loaded yet.
        return null;
    }
}
