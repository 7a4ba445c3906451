/*
 * Wires a DisplaySettingsView to views already in its own hierarchy. Unlike the other builders it
 * inflates no layout, so onFinishInflate only fires the notifier once. onViewChanged then finds
 * tvKeepScreenOn, attaches bScreenTimeout's click to bScreenTimeoutClicked when that view exists,
 * and calls afterViews. The AttributeSet constructor allows creation from XML, where the
 * platform's own onFinishInflate call triggers this wiring; build makes the same call directly.
 */
package com.valberex.architecture.view.navigationsettings;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import com.valberex.architecture.R;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class DisplaySettingsView_
    extends DisplaySettingsView
    implements HasViews, OnViewChangedListener
{

    /**
     * Ensures the notifier fires only on the first onFinishInflate call.
     */
    private boolean alreadyInflated_ = false;
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    public DisplaySettingsView_(Context context, AttributeSet attrs) {
        super(context, attrs);
        init_();
    }

    public static DisplaySettingsView build(Context context, AttributeSet attrs) {
        DisplaySettingsView_ instance = new DisplaySettingsView_(context, attrs);
        instance.onFinishInflate();
        return instance;
    }

    @Override
    public void onFinishInflate() {
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            onViewChangedNotifier_.notifyViewChanged(this);
        }
        super.onFinishInflate();
    }

    private void init_() {
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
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
        tvKeepScreenOn = ((TextView) hasViews.internalFindViewById(R.id.tvKeepScreenOn));
        View view = hasViews.internalFindViewById(R.id.bScreenTimeout);
        // A hierarchy without bScreenTimeout is tolerated; the click handler is then simply not
        // attached.
        if (view!= null) {
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    DisplaySettingsView_.this.bScreenTimeoutClicked();
                }
            });
        }
        afterViews();
    }

}
