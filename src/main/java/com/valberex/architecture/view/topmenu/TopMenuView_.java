/*
 * Binds TopMenuView's child views and click handlers. The constructor registers this view with its
 * own notifier via init_. onFinishInflate runs after XML inflation or is called directly by build,
 * and it triggers onViewChanged once. onViewChanged looks up the five views, attaches click
 * handlers to the drawer toggle and navigation search, then calls afterViews. No layout is
 * inflated here, so those views must already be children of this view.
 */
package com.valberex.architecture.view.topmenu;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.valberex.architecture.R;
import com.valberex.architecture.component.map.widget.MapLocationButton;
import com.valberex.architecture.component.triprecording.widget.TripRecordingButton;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class TopMenuView_ extends TopMenuView implements HasViews, OnViewChangedListener {
    private boolean alreadyInflated_ = false;
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    public TopMenuView_(Context context, AttributeSet attrs) {
        super(context, attrs);
        init_();
    }

    public static TopMenuView build(Context context, AttributeSet attrs) {
        TopMenuView_ instance = new TopMenuView_(context, attrs);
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
        // The previous notifier is restored after registration so that an enclosing view keeps its
        // own.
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
        // These two buttons get no click handler here. afterViews passes this view to their init
        // instead, so both must be found or afterViews fails.
        tripRecordingButton = (TripRecordingButton) hasViews.internalFindViewById(R.id.tripRecordingButton);
        mapLocationButton = (MapLocationButton) hasViews.internalFindViewById(R.id.mapLocationButton);
        bNavigationSearch = hasViews.internalFindViewById(R.id.bNavigationSearch);
        bDrawerToggle = hasViews.internalFindViewById(R.id.bDrawerToggle);
        updateInProgressView = hasViews.internalFindViewById(R.id.updateInProgressView);
        if (bDrawerToggle != null) {
            bDrawerToggle.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    TopMenuView_.this.bDrawerToggleClicked();
                }
            });
        }
        if (bNavigationSearch != null) {
            bNavigationSearch.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    TopMenuView_.this.bNavigationSearchClicked();
                }
            });
        }
        // Runs last so that every field it uses is already assigned.
        afterViews();
    }
}
