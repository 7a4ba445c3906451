/*
 * Binds FriendsView when it is declared in XML. init_ creates a FriendsAdapter_ with this view's
 * context and registers the view on its own notifier. onFinishInflate fires that notifier once, so
 * onViewChanged looks up the ListView and SwipeRefreshLayout, then calls afterViews, which
 * attaches the adapter. No layout is inflated here, so both views must already be children of this
 * view.
 */
package com.valberex.architecture.view.friends;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ListView;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.valberex.architecture.R;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class FriendsView_ extends FriendsView
    implements HasViews, OnViewChangedListener
{

    /**
     * Keeps the lookups and afterViews to a single run, even if onFinishInflate is called again.
     */
    private boolean alreadyInflated_ = false;

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    public FriendsView_(Context context, AttributeSet attrs) {
        super(context, attrs);
        init_();
    }

    public static com.valberex.architecture.view.friends.FriendsView build(Context context, AttributeSet attrs) {
        com.valberex.architecture.view.friends.FriendsView_ instance = new com.valberex.architecture.view.friends.FriendsView_(context, attrs);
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
        // Makes this instance's notifier current while it registers, then puts the previous
        // notifier back.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        // Created during construction so it already exists when afterViews hands it to the
        // ListView; no root fragment is passed.
        friendsAdapter = FriendsAdapter_.getInstance_(getContext(), null);
        afterInject();
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public<T extends View> T internalFindViewById(int id) {
        return findViewById(id);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        listView = ((ListView) hasViews.internalFindViewById(R.id.listView));
        listContainer = ((SwipeRefreshLayout) hasViews.internalFindViewById(R.id.listContainer));
        afterViews();
    }

}
