/*
 * Holds the current session in memory only, starting as null, and copies it by a Gson round trip.
 */
package com.valberex.architecture.component.user.repository.model;

import android.content.Context;

import com.valberex.architecture.component.shared.model.Model;
import com.valberex.architecture.component.user.repository.domain.Session;

public class SessionModel extends Model<Session> {

    Context context;

    @Override
    protected Session getInitialData() {
        return null;
    }

    @Override
    protected Session clone(final Session data) {
        // Serializing and re-parsing gives a deep copy, so the clone shares no nested objects,
        // such as the User, with the original.
        return GSON.fromJson(GSON.toJson(data), Session.class);
    }

    public String getSelfLink() {
        // Returns null when no session is held, instead of failing on the lookup.
        return getData() == null ? null : getData().getLink("self");
    }
}
