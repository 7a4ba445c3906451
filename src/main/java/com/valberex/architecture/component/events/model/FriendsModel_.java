/*
 * Gives lazy access to one FriendsModel shared by the whole process and stored in a static field.
 * The first getInstance_ call binds the application context, and it sets the OnViewChangedNotifier
 * to null only while the object is constructed, then puts the previous one back.
 */
package com.valberex.architecture.component.events.model;

import android.content.Context;

import org.androidannotations.api.view.OnViewChangedNotifier;

public final class FriendsModel_
    extends FriendsModel
{

    private Context context_;
    private Object rootFragment_;
    private static FriendsModel_ instance_;

    private FriendsModel_(Context context) {
        context_ = context;
    }

    private FriendsModel_(Context context, Object rootFragment) {
        context_ = context;
        rootFragment_ = rootFragment;
    }

    public static FriendsModel_ getInstance_(Context context) {
        if (instance_ == null) {
            OnViewChangedNotifier onViewChangedNotifierOnCreate_ = OnViewChangedNotifier.replaceNotifier(null);
            instance_ = new FriendsModel_(context.getApplicationContext());
            instance_.init_();
            OnViewChangedNotifier.replaceNotifier(onViewChangedNotifierOnCreate_);
        }
        return instance_;
    }

    private void init_() {
    }

}
