/*
 * Builds a RouteInfoViewPagerItem whose views come from the view_navigation_info_route layout. The
 * constructor registers this object as a listener on its own OnViewChangedNotifier. build then
 * calls onFinishInflate, which inflates the layout into this view once and notifies. That makes
 * onViewChanged look up the four views, assign the parent's fields and call afterViews. Create
 * instances through build, because the constructor alone leaves the view fields null.
 */
package com.valberex.architecture.view.navigationinfo;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.valberex.architecture.R;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class RouteInfoViewPagerItem_
    extends RouteInfoViewPagerItem
    implements HasViews, OnViewChangedListener
{

    /**
     * Stops a second onFinishInflate call from inflating the layout again and re-notifying.
     */
    private boolean alreadyInflated_ = false;
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    public RouteInfoViewPagerItem_(Context context) {
        super(context);
        init_();
    }

    public static RouteInfoViewPagerItem build(Context context) {
        RouteInfoViewPagerItem_ instance = new RouteInfoViewPagerItem_(context);
        instance.onFinishInflate();
        return instance;
    }

    @Override
    public void onFinishInflate() {
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            inflate(getContext(), R.layout.view_navigation_info_route, this);
            onViewChangedNotifier_.notifyViewChanged(this);
        }
        super.onFinishInflate();
    }

    private void init_() {
        // Makes this instance's notifier the current one so registerOnViewChangedListener attaches
        // to it, then restores the previous one so other views being set up are not registered
        // here.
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
        tvAscent = ((TextView) hasViews.internalFindViewById(R.id.tvAscent));
        tvDescent = ((TextView) hasViews.internalFindViewById(R.id.tvDescent));
        tvDistance = ((TextView) hasViews.internalFindViewById(R.id.tvDistance));
        routeGraphView = ((RouteGraphView) hasViews.internalFindViewById(R.id.routeGraphView));
        afterViews();
    }

}
