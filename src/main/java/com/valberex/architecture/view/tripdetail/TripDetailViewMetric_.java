/*
 * Builds a TripDetailViewMetric with its layout using the AndroidAnnotations view-change
 * notification. build constructs the instance, and the constructor registers it with its own
 * notifier. build then calls onFinishInflate, which inflates view_trip_details_metric into the
 * instance and fires the notifier. That in turn binds the three views in onViewChanged and runs
 * afterViews. This inflate, notify, bind, afterViews order is what lets afterViews use view fields
 * that are not null.
 */
package com.valberex.architecture.view.tripdetail;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.valberex.architecture.R;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class TripDetailViewMetric_
    extends TripDetailViewMetric
    implements HasViews, OnViewChangedListener
{

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    /**
     * Guards against inflating twice; a second onFinishInflate only delegates to the superclass.
     */
    private boolean alreadyInflated_ = false;

    public TripDetailViewMetric_(Context context, int iconRes, int titleRes, String value) {
        super(context, iconRes, titleRes, value);
        init_();
    }

    public static TripDetailViewMetric build(Context context, int iconRes, int titleRes, String value) {
        TripDetailViewMetric_ instance = new TripDetailViewMetric_(context, iconRes, titleRes, value);
        instance.onFinishInflate();
        return instance;
    }

    @Override
    public void onFinishInflate() {
        if (alreadyInflated_) {
            super.onFinishInflate();
            return ;
        }
        alreadyInflated_ = true;
        inflate(getContext(), R.layout.view_trip_details_metric, this);
        onViewChangedNotifier_.notifyViewChanged(this);
        super.onFinishInflate();
    }

    private void init_() {
        // The notifier is swapped in only while registering and running afterInject and the
        // previous one is then restored, so this view's listener is attached to its own notifier.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        afterInject();
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        return findViewById(id);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        ivIcon = hasViews.internalFindViewById(R.id.ivIcon);
        tvTitle = hasViews.internalFindViewById(R.id.tvTitle);
        tvValue = hasViews.internalFindViewById(R.id.tvValue);
        afterViews();
    }

}
