/*
 * Injecting subclass of TripRecordingButton that supplies the model and runs its setup hooks. The
 * constructor swaps in this view's own OnViewChangedNotifier, fetches the model singleton,
 * registers itself and calls afterInject, then restores the previous notifier. On the first
 * onFinishInflate the notifier calls onViewChanged, which runs afterViews to install the click
 * listener.
 */
package com.valberex.architecture.component.triprecording.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.valberex.architecture.component.triprecording.model.TripRecordingStateModel_;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class TripRecordingButton_ extends TripRecordingButton
        implements HasViews, OnViewChangedListener {

    private boolean alreadyInflated_ = false;

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    public TripRecordingButton_(Context context, AttributeSet attrs) {
        super(context, attrs);
        init_();
    }

    /**
     * Views created in code are never inflated, so onFinishInflate is called here by hand to run
     * afterViews.
     */
    public static TripRecordingButton build(Context context, AttributeSet attrs) {
        TripRecordingButton_ instance = new TripRecordingButton_(context, attrs);
        instance.onFinishInflate();
        return instance;
    }

    @Override
    public void onFinishInflate() {
        // The flag keeps afterViews from running again if onFinishInflate is called more than
        // once.
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            onViewChangedNotifier_.notifyViewChanged(this);
        }
        super.onFinishInflate();
    }

    private void init_() {
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        tripRecordingStateModel = TripRecordingStateModel_.getInstance_(getContext());
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        afterInject();
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        return (T) findViewById(id);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        afterViews();
    }
}
