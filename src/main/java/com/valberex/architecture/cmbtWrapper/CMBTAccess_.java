/*
 * AndroidAnnotations singleton for CMBTAccess: the first getInstance_ builds the one instance from
 * the application context, and later calls return it, whatever context they pass. The view-change
 * notifier is nulled during construction and then restored. init_ injects nothing, so setContext
 * is still needed.
 */
package com.valberex.architecture.cmbtWrapper;

import android.content.Context;

import org.androidannotations.api.view.OnViewChangedNotifier;

public final class CMBTAccess_
    extends CMBTAccess
{

    private Context context_;
    private Object rootFragment_;
    private static CMBTAccess_ instance_;

    private CMBTAccess_(Context context) {
        context_ = context;
    }

    private CMBTAccess_(Context context, Object rootFragment) {
        context_ = context;
        rootFragment_ = rootFragment;
    }

    public static CMBTAccess_ getInstance_(Context context) {
        if (instance_ == null) {
            OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(null);
            instance_ = new CMBTAccess_(context.getApplicationContext());
            instance_.init_();
            OnViewChangedNotifier.replaceNotifier(previousNotifier);
        }
        return instance_;
    }

    private void init_() {

    }

}
