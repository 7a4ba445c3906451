/*
 * Binds PercentageChanger to the widget_percentage_changer layout. The constructor calls init_,
 * which registers this object with its own change notifier. build() then calls onFinishInflate,
 * which inflates the layout once and fires that notifier. This runs onViewChanged, which looks up
 * the three views, attaches the seek bar listener and finally calls afterViews. Use build(): the
 * constructor alone never inflates, so the view fields stay null.
 */
package com.valberex.architecture.widget;

import android.content.Context;
import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;

import com.valberex.architecture.R;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class PercentageChanger_ extends PercentageChanger implements HasViews, OnViewChangedListener {

    /**
     * Stops a second inflate and rebind when onFinishInflate is called more than once, for example
     * by build() and again by the framework.
     */
    private boolean alreadyInflated_ = false;

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    public PercentageChanger_(Context context, String name, long min, long max, int currentProgress, String unit,
            boolean enabled) {
        super(context, name, min, max, currentProgress, unit, enabled);
        init_();
    }

    public static PercentageChanger build(Context context, String name, long min, long max, int currentProgress,
            String unit, boolean enabled) {
        PercentageChanger_ instance = new PercentageChanger_(context, name, min, max, currentProgress, unit, enabled);
        instance.onFinishInflate();
        return instance;
    }

    @Override
    public void onFinishInflate() {
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            inflate(getContext(), R.layout.widget_percentage_changer, this);
            onViewChangedNotifier_.notifyViewChanged(this);
        }
        super.onFinishInflate();
    }

    private void init_() {
        // Installs this instance's notifier only while the listener is registered and afterInject
        // runs. It then puts the previous notifier back, so the registration does not leak to
        // other objects being built.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        afterInject();
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @SuppressWarnings("unchecked")
    @Override
    public <T extends View> T internalFindViewById(int id) {
        return (T) findViewById(id);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        tvName = (TextView) hasViews.internalFindViewById(R.id.tvName);
        tvValue = (TextView) hasViews.internalFindViewById(R.id.tvValue);
        seekBar = (SeekBar) hasViews.internalFindViewById(R.id.seekBar);
        if (seekBar != null) {
            // Only onProgressChanged does any work. It reacts to both user drags and programmatic
            // changes, because fromUser is ignored.
            seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                @Override
                public void onStopTrackingTouch(SeekBar seekBar) {
                }

                @Override
                public void onStartTrackingTouch(SeekBar seekBar) {
                }

                @Override
                public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                    PercentageChanger_.this.seekBar();
                }
            });
        }
        // Runs last because PercentageChanger.afterViews writes to the views bound just above.
        afterViews();
    }

}
