/*
 * Builds a DashFragmentAnimator for a given Context and fills in its fields. activity and
 * mainActivity come from the context when it is of those types, and slidingUpViewHolder is set
 * when views are announced through onViewChanged. Each getInstance_ call returns a new object, and
 * construction registers it as a listener with the current OnViewChangedNotifier, so the view
 * field is set only once the hosting views are notified.
 */
package com.valberex.architecture.activity.main;

import android.content.Context;
import android.util.Log;

import androidx.appcompat.app.AppCompatActivity;

import com.valberex.architecture.R;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class DashFragmentAnimator_ extends DashFragmentAnimator implements OnViewChangedListener {

    private Context context_;

    private Object rootFragment_;

    private DashFragmentAnimator_(Context context) {
        context_ = context;
        init_();
    }

    private DashFragmentAnimator_(Context context, Object rootFragment) {
        context_ = context;
        rootFragment_ = rootFragment;
        init_();
    }

    public static DashFragmentAnimator_ getInstance_(Context context) {
        return new DashFragmentAnimator_(context);
    }

    public static DashFragmentAnimator_ getInstance_(Context context, Object rootFragment) {
        return new DashFragmentAnimator_(context, rootFragment);
    }

    private void init_() {
        // Registration happens on every init_, including rebind, so a rebound instance registers
        // again.
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        if (context_ instanceof AppCompatActivity) {
            activity = ((AppCompatActivity) context_);
        } else {
            // A context that is not an AppCompatActivity leaves activity unset, and show and hide
            // both dereference it.
            Log.w("DashFragmentAnimator_", ("Due to Context class " + context_.getClass().getSimpleName()) + ", the @RootContext AppCompatActivity won't be populated");
        }
        if (context_ instanceof MainActivity) {
            mainActivity = ((MainActivity) context_);
        } else {
            Log.w("DashFragmentAnimator_", ("Due to Context class " + context_.getClass().getSimpleName()) + ", the @RootContext MainActivity won't be populated");
        }
    }

    public void rebind(Context context) {
        context_ = context;
        init_();
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // The view is looked up through the notifying view holder, so it stays null if that layout
        // has no slidingUpViewHolder id.
        slidingUpViewHolder = hasViews.internalFindViewById(R.id.slidingUpViewHolder);
    }

}
