/*
 * Persists the current User as Gson JSON under a fixed key, starting as null. Its accessors read
 * the id and named links ("self", "image", "update-image") from the held user. Each accessor
 * returns null when no user is held, except setName, which edits the held user in place.
 * ValberexUserRepositoryComponent feeds this model from the session and derives the vehicle model
 * from it.
 */
package com.valberex.architecture.component.user.repository.model;

import com.valberex.architecture.component.shared.model.PersistentModel;
import com.valberex.architecture.component.user.repository.domain.User;

public class UserModel
    extends PersistentModel<User>
{

    /**
     * Saved users are found by this exact key, so renaming it leaves a previously stored user
     * unread.
     */
    private static final String STORAGE_KEY = "com.valberex.userrepository.model.UserModel.STORAGE_KEY";

    private Object logoutLink;

    @Override
    protected User parseFromString(final String serialized) {
        return GSON.fromJson(serialized, User.class);
    }

    @Override
    protected String parseToString(final User data) {
        return GSON.toJson(data);
    }

    @Override
    public User clone(final User data) {
        // The JSON round trip gives a deep copy, so the clone shares no nested object, such as the
        // vehicle, with the held user.
        return GSON.fromJson(GSON.toJson(data), User.class);
    }

    public String getSelfUrl() {
        return getData() == null ? null : getData().getLink("self");
    }

    public Long getUserId() {
        // Returns null with no user; otherwise passes the id from BaseDomain through Long.valueOf.
        return getData() == null ? null : Long.valueOf(getData().getId());
    }

    public String getImageLink() {
        return getData() == null ? null : getData().getLink("image");
    }

    public String getUpdateImageUrl() {
        return getData() == null ? null : getData().getLink("update-image");
    }

    /**
     * Assumes a user is held: with no data, userData is null and the setName call on it throws a
     * NullPointerException. After the edit, the user object is handed back to setData.
     */
    public void setName(final String name) {
        final User userData = getData();
        userData.setName(name);
        setData(userData);

    }

    @Override
    protected User getInitialData() {
        return null;
    }

    @Override
    protected String getStorageKey() {
        return STORAGE_KEY;
    }

}
