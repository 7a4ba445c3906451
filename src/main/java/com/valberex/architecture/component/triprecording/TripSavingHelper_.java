/*
 * Process-wide TripSavingHelper: the first getInstance_ call builds it on the application context
 * and assigns its VolleyHandler, HeaderHelper and context, and every later call returns that
 * instance whatever context is passed.
 */
package com.valberex.architecture.component.triprecording;

import android.content.Context;

import com.valberex.architecture.component.network.HeaderHelper_;
import com.valberex.architecture.component.network.network.VolleyHandler_;

import org.androidannotations.api.view.OnViewChangedNotifier;

public final class TripSavingHelper_
    extends TripSavingHelper
{

    private Context context_;
    private Object rootFragment_;
    private static TripSavingHelper_ instance_;

    private TripSavingHelper_(Context context) {
        context_ = context;
    }

    private TripSavingHelper_(Context context, Object rootFragment) {
        context_ = context;
        rootFragment_ = rootFragment;
    }

    /**
     * One instance per process, so the trip database is opened once.
     */
    public static TripSavingHelper_ getInstance_(Context context) {
        if (instance_ == null) {
            // A null notifier is current while init_ runs, so building the helper from inside a
            // fragment's onCreate attaches nothing to that fragment's notifier.
            OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(null);
            // Application context, so the instance does not hold on to the activity it was first
            // requested from.
            instance_ = new TripSavingHelper_(context.getApplicationContext());
            instance_.init_();
            OnViewChangedNotifier.replaceNotifier(previousNotifier);
        }
        return instance_;
    }

    private void init_() {
        volleyHandler = VolleyHandler_.getInstance_(context_);
        headerHelper = HeaderHelper_.getInstance_(context_);
        // context is set last; trips() in TripSavingHelper uses it to build the database on first
        // use.
        context = context_;
    }

}
