/*
 * Generated subclass that inflates the event row layout into this view, binds its six child views
 * and then calls afterViews. init_ registers this instance on a private notifier during
 * construction, and build calls onFinishInflate, which inflates once and fires that notifier so
 * onViewChanged runs.
 */
package com.valberex.architecture.view.event;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.toolbox.NetworkImageView;
import com.valberex.architecture.R;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class ListItemEvent_
    extends ListItemEvent
    implements HasViews, OnViewChangedListener
{

    /**
     * Keeps the row layout from being inflated twice when onFinishInflate is called again after
     * build.
     */
    private boolean alreadyInflated_ = false;

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    public ListItemEvent_(Context context) {
        super(context);
        init_();
    }

    /**
     * The adapter calls this for each event row it cannot recycle, so every new row comes already
     * inflated and bound.
     */
    public static ListItemEvent build(Context context) {
        ListItemEvent_ instance = new ListItemEvent_(context);
        instance.onFinishInflate();
        return instance;
    }

    @Override
    public void onFinishInflate() {
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            inflate(getContext(), R.layout.view_events_list_item, this);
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
    public<T extends View> T internalFindViewById(int id) {
        return findViewById(id);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // ListItemEvent.setData uses these views without null checks, so the row layout must
        // contain all six ids.
        ivFeedImage = ((NetworkImageView) hasViews.internalFindViewById(R.id.ivFeedImage));
        ivAvatar = ((NetworkImageView) hasViews.internalFindViewById(R.id.ivAvatar));
        rlImageHolder = ((RelativeLayout) hasViews.internalFindViewById(R.id.rlImageHolder));
        ivReadMore = ((ImageView) hasViews.internalFindViewById(R.id.ivReadMore));
        tvHeader = ((TextView) hasViews.internalFindViewById(R.id.tvHeader));
        tvDate = ((TextView) hasViews.internalFindViewById(R.id.tvDate));
        // afterViews runs only once ivAvatar is bound, because it sets the placeholder on it.
        afterViews();
    }

}
