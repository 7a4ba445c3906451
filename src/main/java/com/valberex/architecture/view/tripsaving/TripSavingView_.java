/*
 * Subclass that finds TripSavingView's child views by id, attaches the save and cancel click
 * handlers and then runs afterViews. It also moves the four show* figure updates onto the main
 * thread. No layout is inflated here, so the lookups only find children that are already attached
 * when onFinishInflate runs. init_ registers this view with its own notifier in the constructor,
 * and the first onFinishInflate fires that notifier, which calls onViewChanged.
 */
package com.valberex.architecture.view.tripsaving;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.valberex.architecture.R;
import com.valberex.architecture.component.shared.widget.NestedViewPager;
import com.valberex.architecture.component.shared.widget.ViewPagerIndicator;
import com.valberex.architecture.widget.DataRowItem;

import org.androidannotations.api.UiThreadExecutor;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class TripSavingView_ extends TripSavingView
        implements HasViews, OnViewChangedListener {

    /**
     * Holds the listener registered in init_. It is fired only once, from the first
     * onFinishInflate.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    /**
     * Guards the lookup and afterViews so they run only once, even if onFinishInflate is called
     * both by build and later by the framework.
     */
    private boolean alreadyInflated_ = false;

    public TripSavingView_(Context context, AttributeSet attrs) {
        super(context, attrs);
        init_();
    }

    /**
     * Factory for creating the view in code. It calls onFinishInflate itself, because no XML
     * inflater will do so.
     */
    public static TripSavingView build(Context context, AttributeSet attrs) {
        TripSavingView_ instance = new TripSavingView_(context, attrs);
        instance.onFinishInflate();
        return instance;
    }

    @Override
    public void onFinishInflate() {
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            onViewChangedNotifier_.notifyViewChanged(this);
        }
        // The superclass callback runs on every call, not only the first.
        super.onFinishInflate();
    }

    private void init_() {
        // The static current notifier is swapped for this instance's own, so
        // registerOnViewChangedListener adds this view to it. Restoring the previous notifier
        // afterwards leaves the shared state as it was for other views.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier
                .replaceNotifier(onViewChangedNotifier_);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        this.afterInject();
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // The cast is unchecked: asking for the wrong type fails with ClassCastException at the
        // caller's assignment, not here.
        return (T) findViewById(id);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // Casting null succeeds, so a missing id leaves its field null rather than failing here.
        row1ViewPagerIndicator = (ViewPagerIndicator) hasViews
                .internalFindViewById(R.id.row1ViewPagerIndicator);
        row2ViewPagerIndicator = (ViewPagerIndicator) hasViews
                .internalFindViewById(R.id.row2ViewPagerIndicator);
        row1ViewPager = (NestedViewPager) hasViews
                .internalFindViewById(R.id.row1ViewPager);
        row2ViewPager = (NestedViewPager) hasViews
                .internalFindViewById(R.id.row2ViewPager);
        dataRowItemMaxSpeed = (DataRowItem) hasViews
                .internalFindViewById(R.id.dataRowItemMaxSpeed);
        dataRowItemAvgSpeed = (DataRowItem) hasViews
                .internalFindViewById(R.id.dataRowItemAvgSpeed);
        dataRowItemDuration = (DataRowItem) hasViews
                .internalFindViewById(R.id.dataRowItemDuration);
        dataRowItemDistance = (DataRowItem) hasViews
                .internalFindViewById(R.id.dataRowItemDistance);
        {
            View view = hasViews.internalFindViewById(R.id.bCancelTripSaving);
            // A missing button is skipped instead of failing, and clicks are sent to the
            // package-private handlers in TripSavingView.
            if (view != null) {
                view.setOnClickListener(
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            TripSavingView_.this.bCancelTripSavingClicked();
                        }
                    }
                );
            }
        }
        {
            View view = hasViews.internalFindViewById(R.id.bSaveTrip);
            if (view != null) {
                view.setOnClickListener(
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            TripSavingView_.this.bSaveTripClicked();
                        }
                    }
                );
            }
        }
        // Called last so that every field above is already set when TripSavingView.afterViews
        // links the indicators to the pagers.
        afterViews();
    }

    @Override
    public void showAverageSpeed(final String value, final String unitName) {
        // Posts the update to the main thread with no delay, so a presenter on a background thread
        // can call it. The row changes after this method returns. The progress and toast methods
        // are not wrapped and run on the calling thread.
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                TripSavingView_.super.showAverageSpeed(value, unitName);
            }
        }, 0);
    }

    @Override
    public void showMaxSpeed(final String value, final String unitName) {
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                TripSavingView_.super.showMaxSpeed(value, unitName);
            }
        }, 0);
    }

    @Override
    public void showDistance(final String value, final String unitName) {
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                TripSavingView_.super.showDistance(value, unitName);
            }
        }, 0);
    }

    @Override
    public void showDuration(final String value) {
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                TripSavingView_.super.showDuration(value);
            }
        }, 0);
    }

}
