/*
 * Subclass of DataRow that inflates widget_data_row into itself and binds viewPager and
 * pagerIndicator. The constructor registers this object on its own notifier through init_.
 * onFinishInflate inflates the layout once and fires the notifier, so onViewChanged assigns both
 * fields and calls afterViews. The DataRow methods that touch the pager need those fields and so
 * can only run after inflation.
 */
package com.valberex.architecture.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.valberex.architecture.R;
import com.valberex.architecture.component.shared.widget.NestedViewPager;
import com.valberex.architecture.component.shared.widget.ViewPagerIndicator;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class DataRow_
    extends DataRow
    implements HasViews, OnViewChangedListener
{

    /**
     * Ensures that the layout is inflated and the fields bound only on the first call to
     * onFinishInflate.
     */
    private boolean alreadyInflated_ = false;

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    public DataRow_(Context context, AttributeSet attrs) {
        super(context, attrs);
        init_();
    }

    /**
     * Creates a row in code and calls onFinishInflate itself, so the pager exists when the row is
     * returned.
     */
    public static DataRow build(Context context, AttributeSet attrs) {
        DataRow_ instance = new DataRow_(context, attrs);
        instance.onFinishInflate();
        return instance;
    }

    @Override
    public void onFinishInflate() {
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            inflate(getContext(), R.layout.widget_data_row, this);
            onViewChangedNotifier_.notifyViewChanged(this);
        }
        super.onFinishInflate();
    }

    private void init_() {
        // The previous notifier is restored after afterInject, so registration affects only this
        // view's notifier.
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
        viewPager = (NestedViewPager) hasViews.internalFindViewById(R.id.viewPager);
        pagerIndicator = (ViewPagerIndicator) hasViews.internalFindViewById(R.id.pagerIndicator);
        afterViews();
    }

}
