/*
 * Creates FriendsAdapter instances with their context set. Each factory stores the context, and
 * init_ copies it into the inherited context field that getView uses. rebind replaces it the same
 * way.
 */
package com.valberex.architecture.view.friends;

import android.content.Context;

public final class FriendsAdapter_ extends FriendsAdapter {

    private Context context_;
    private Object rootFragment_;

    private FriendsAdapter_(Context context) {
        super();
        context_ = context;
        init_();
    }

    private FriendsAdapter_(Context context, Object rootFragment) {
        super();
        context_ = context;
        rootFragment_ = rootFragment;
        init_();
    }

    public static FriendsAdapter_ getInstance_(Context context) {
        return new FriendsAdapter_(context);
    }

    public static FriendsAdapter_ getInstance_(Context context, Object rootFragment) {
        return new FriendsAdapter_(context, rootFragment);
    }

    private void init_() {
        context = context_;
    }

    /**
     * Only rows built after this call use the new context; rows already built keep the one they
     * were built with.
     */
    public void rebind(Context context) {
        context_ = context;
        init_();
    }

}
