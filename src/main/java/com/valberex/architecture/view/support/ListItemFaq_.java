/*
 * Builds a ListItemFaq that inflates its own row layout and binds its child views. build creates
 * the instance and calls onFinishInflate itself, which inflates the layout once. The notifier then
 * calls back onViewChanged, which looks up the three views and runs afterViews.
 */
package com.valberex.architecture.view.support;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.valberex.architecture.R;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class ListItemFaq_ extends ListItemFaq implements HasViews, OnViewChangedListener {
    private boolean alreadyInflated_ = false;
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    public ListItemFaq_(Context context) {
        super(context);
        init_();
    }

    public static ListItemFaq build(Context context) {
        ListItemFaq_ instance = new ListItemFaq_(context);
        instance.onFinishInflate();
        return instance;
    }

    @Override
    public void onFinishInflate() {
        // The flag stops a second onFinishInflate call from inflating the layout again and adding
        // duplicate children.
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            inflate(getContext(), R.layout.view_support_faq_list_item, this);
            onViewChangedNotifier_.notifyViewChanged(this);
        }
        super.onFinishInflate();
    }

    private void init_() {
        // Registration goes to the shared current notifier, so this instance's notifier is swapped
        // in for registration and afterInject. The previous one is restored afterwards, which
        // leaves any enclosing view's notifier in place.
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
        tvQuestion = (TextView) hasViews.internalFindViewById(R.id.tvQuestion);
        ivFaqGroupItem = hasViews.internalFindViewById(R.id.ivFaqGroupItem);
        ivFaqItem = hasViews.internalFindViewById(R.id.ivFaqItem);
        afterViews();
    }
}
