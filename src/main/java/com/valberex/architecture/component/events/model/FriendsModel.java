/*
 * Holds a list of friends in the shared Model container, starting empty; a clone is a new
 * ArrayList that still shares the Friend objects.
 */
package com.valberex.architecture.component.events.model;

import com.valberex.architecture.component.events.domain.Friend;
import com.valberex.architecture.component.shared.model.Model;

import java.util.ArrayList;
import java.util.List;

public class FriendsModel extends Model<List<Friend>> {

    @Override
    protected List<Friend> getInitialData() {
        return null;
    }

    @Override
    protected List<Friend> clone(List<Friend> data) {
        return new ArrayList<>(data);
    }
}
