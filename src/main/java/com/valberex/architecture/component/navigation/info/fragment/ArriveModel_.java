/*
 * Lazily creates one shared ArriveModel_ from the application context and runs afterInject once
 * after construction. Later calls return that same instance, whatever context they pass.
 */
package com.valberex.architecture.component.navigation.info.fragment;

import android.content.Context;

import org.androidannotations.api.view.OnViewChangedNotifier;

public final class ArriveModel_
        extends ArriveModel {

    private static ArriveModel_ instance_;

    private Context context_;
    private Object rootFragment_;

    private ArriveModel_(Context context) {
        context_ = context;
    }

    private ArriveModel_(Context context, Object rootFragment) {
        context_ = context;
        rootFragment_ = rootFragment;
    }

    public static ArriveModel_ getInstance_(Context context) {
        if (instance_ == null) {
            // Swaps out the current view-change notifier during construction and restores the
            // previous one afterwards, so construction runs with no notifier set.
            OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(null);
            instance_ = new ArriveModel_(context.getApplicationContext());
            instance_.init_();
            OnViewChangedNotifier.replaceNotifier(previousNotifier);
        }
        return instance_;
    }

    private void init_() {
        afterInject();
    }

}
