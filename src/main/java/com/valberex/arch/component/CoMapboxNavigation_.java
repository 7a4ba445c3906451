/*
 * Creates one CoMapboxNavigation on the first getInstance_ call and returns that same instance on
 * later calls, whatever context is passed then. The instance is built on the application context,
 * and init_ assigns no fields.
 */
package com.valberex.arch.component;

import android.content.Context;

import org.androidannotations.api.view.OnViewChangedNotifier;

public final class CoMapboxNavigation_ extends CoMapboxNavigation {
    private Context context_;
    private Object rootFragment_;

    private static CoMapboxNavigation_ instance_;

    public static CoMapboxNavigation_ getInstance_(final Context context) {
        if (instance_ == null) {
            // The current notifier is swapped for null while the instance is built, and it is put
            // back after init_ returns.
            OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(null);
            instance_ = new CoMapboxNavigation_(context.getApplicationContext());
            instance_.init_();
            OnViewChangedNotifier.replaceNotifier(previousNotifier);
        }
        return instance_;
    }

    private CoMapboxNavigation_(Context context) {
        context_ = context;
    }

    private CoMapboxNavigation_(Context context, Object rootFragment) {
        context_ = context;
        rootFragment_ = rootFragment;
    }

    private void init_() {
    }

}
