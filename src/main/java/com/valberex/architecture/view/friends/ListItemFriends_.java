/*
 * Builds a friend row in code. build constructs the view and calls onFinishInflate, which inflates
 * view_friends_list_item into it once. It then fires the instance's notifier, so onViewChanged
 * binds the avatar and name views and calls afterViews. FriendsAdapter calls build whenever it has
 * no row to recycle.
 */
package com.valberex.architecture.view.friends;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.valberex.architecture.R;
import com.valberex.architecture.component.shared.widget.CircleNetworkImageView;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class ListItemFriends_ extends ListItemFriends
    implements HasViews, OnViewChangedListener
{

    /**
     * Keeps the layout from being inflated, and the views bound, more than once per instance.
     */
    private boolean alreadyInflated_ = false;

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    public ListItemFriends_(Context context) {
        super(context);
        init_();
    }

    public static ListItemFriends build(Context context) {
        ListItemFriends_ instance = new ListItemFriends_(context);
        instance.onFinishInflate();
        return instance;
    }

    @Override
    public void onFinishInflate() {
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            inflate(getContext(), R.layout.view_friends_list_item, this);
            onViewChangedNotifier_.notifyViewChanged(this);
        }
        super.onFinishInflate();
    }

    private void init_() {
        // Registers this row on its own notifier by making it current for the call, then restores
        // the previous one.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        afterInject();
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public<T extends View> T internalFindViewById(int id) {
        return findViewById(id);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        ivAvatar = ((CircleNetworkImageView) hasViews.internalFindViewById(R.id.ivAvatar));
        tvName = ((TextView) hasViews.internalFindViewById(R.id.tvName));
        // afterViews sets the placeholder on ivAvatar, so it has to follow the lookups above.
        afterViews();
    }

}
