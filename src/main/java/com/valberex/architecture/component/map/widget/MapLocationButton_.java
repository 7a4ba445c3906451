/*
 * Wiring for the location button: the constructor injects the shared singleton beans and calls
 * afterInject. When inflation finishes, the view-changed notifier runs afterViews, which sets the
 * click listener. The button therefore listens to the follow model from construction, but reacts
 * to clicks only after inflation.
 */
package com.valberex.architecture.component.map.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.valberex.architecture.component.location.model.LocationModel_;
import com.valberex.architecture.component.map.model.FollowLocationModel_;
import com.valberex.architecture.component.map.model.UserWaitingLocationModel_;
import com.valberex.architecture.component.shared.topic.TopicHandlerImpl_;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class MapLocationButton_
    extends MapLocationButton
    implements HasViews, OnViewChangedListener
{

    /**
     * Ensures the view-changed notification, and with it afterViews, runs once even if
     * onFinishInflate is called again.
     */
    private boolean alreadyInflated_ = false;
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    public MapLocationButton_(Context context, AttributeSet attrs) {
        super(context, attrs);
        init_();
    }

    /**
     * For code-built buttons, onFinishInflate is called by hand because no layout inflater will
     * call it.
     */
    public static MapLocationButton build(Context context, AttributeSet attrs) {
        MapLocationButton_ instance = new MapLocationButton_(context, attrs);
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
        // This button's own notifier is installed while injecting, so the
        // registerOnViewChangedListener call below attaches to it; the previous notifier is
        // restored at the end.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        topicHandler = TopicHandlerImpl_.getInstance_(getContext());
        userWaitingLocationModel = UserWaitingLocationModel_.getInstance_(getContext());
        locationModel = LocationModel_.getInstance_(getContext());
        followLocationModel = FollowLocationModel_.getInstance_(getContext());
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        // afterInject needs followLocationModel, so it must follow the assignments above.
        afterInject();
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        return findViewById(id);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        afterViews();
    }

}
