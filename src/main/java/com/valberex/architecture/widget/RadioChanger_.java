/*
 * Binds RadioChanger to the widget_radio_changer layout. Construction runs init_, which registers
 * this object with its own change notifier. build() then calls onFinishInflate, which inflates
 * once and fires the notifier. onViewChanged then assigns radioButton, title and info and calls
 * afterViews. No listener is attached to the radio button here. Create instances with build(),
 * because the constructors alone leave the view fields null.
 */
package com.valberex.architecture.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RadioButton;
import android.widget.TextView;

import com.valberex.architecture.R;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class RadioChanger_ extends RadioChanger implements HasViews, OnViewChangedListener {

    /**
     * Makes onFinishInflate inflate and bind only on its first call, even if both build() and the
     * framework call it.
     */
    private boolean alreadyInflated_ = false;

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    public RadioChanger_(Context context) {
        super(context);
        init_();
    }

    public RadioChanger_(Context context, AttributeSet attrs) {
        super(context, attrs);
        init_();
    }

    public static RadioChanger build(Context context) {
        RadioChanger_ instance = new RadioChanger_(context);
        instance.onFinishInflate();
        return instance;
    }

    /**
     * Same as the other factory, but passes XML attributes through to the base view.
     */
    public static RadioChanger build(Context context, AttributeSet attrs) {
        RadioChanger_ instance = new RadioChanger_(context, attrs);
        instance.onFinishInflate();
        return instance;
    }

    @Override
    public void onFinishInflate() {
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            inflate(getContext(), R.layout.widget_radio_changer, this);
            onViewChangedNotifier_.notifyViewChanged(this);
        }
        super.onFinishInflate();
    }

    private void init_() {
        // Swaps in this instance's notifier while it registers and runs afterInject, then restores
        // the previous one. That way the registration targets only this object.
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
        radioButton = (RadioButton) hasViews.internalFindViewById(R.id.radio_button);
        title = (TextView) hasViews.internalFindViewById(R.id.setting_value_title);
        info = (TextView) hasViews.internalFindViewById(R.id.setting_value_info);
        // Called after the three fields are set, so afterViews code can use them.
        afterViews();
    }

}
