/*
 * Keeps one instance of UpdateInProgressModel for the whole process, bound to the application
 * context. The first getInstance_ call builds it and runs init_, which calls the inherited
 * afterInject hook. Every later call returns that same object. The context argument is ignored
 * once the instance exists.
 */
package com.valberex.architecture.standinModels;

import android.content.Context;

import org.androidannotations.api.view.OnViewChangedNotifier;

public final class UpdateInProgressModel_
        extends UpdateInProgressModel
{

    private Context context_;
    private Object rootFragment_;

    /**
     * Static, so it lives as long as the process. Only the application context is kept, which
     * means no Activity is held here.
     */
    private static UpdateInProgressModel_ instance_;

    private UpdateInProgressModel_(Context context) {
        context_ = context;
    }

    private UpdateInProgressModel_(Context context, Object rootFragment) {
        context_ = context;
        rootFragment_ = rootFragment;
    }

    public static UpdateInProgressModel_ getInstance_(Context context) {
        if (instance_ == null) {
            // The active view-change notifier is set to null while the instance is built and init_
            // runs. The previous notifier is put back right after.
            OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(null);
            instance_ = new UpdateInProgressModel_(context.getApplicationContext());
            instance_.init_();
            OnViewChangedNotifier.replaceNotifier(previousNotifier);
        }
        return instance_;
    }

    private void init_() {
        afterInject();
    }

}
