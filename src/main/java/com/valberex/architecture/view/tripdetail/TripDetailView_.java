/*
 * Builds TripDetailView with its layout through the same notify-and-bind sequence. build
 * constructs the instance, and the constructor registers it with its own notifier. onFinishInflate
 * then inflates view_trip_details once and triggers onViewChanged. That method assigns all eight
 * view fields, wires the share click, and only then calls afterViews, which depends on those
 * fields.
 */
package com.valberex.architecture.view.tripdetail;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ViewFlipper;

import androidx.appcompat.widget.Toolbar;

import com.valberex.arch.view.NewMapView;
import com.valberex.architecture.R;
import com.valberex.architecture.component.events.trip.fragment.TripDetailViewListener;
import com.valberex.architecture.widget.TripGraphView;
import com.sothree.slidinguppanel.SlidingUpPanelLayout;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class TripDetailView_
    extends TripDetailView
    implements HasViews, OnViewChangedListener
{

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    /**
     * Set on the first inflation so that later onFinishInflate calls do not inflate the layout
     * again.
     */
    private boolean alreadyInflated_ = false;

    public TripDetailView_(Context context, TripDetailViewListener listener) {
        super(context, listener);
        init_();
    }

    public static TripDetailView build(Context context, TripDetailViewListener listener) {
        TripDetailView_ instance = new TripDetailView_(context, listener);
        instance.onFinishInflate();
        return instance;
    }

    @Override
    public void onFinishInflate() {
        if (alreadyInflated_) {
            super.onFinishInflate();
            return ;
        }
        alreadyInflated_ = true;
        inflate(getContext(), R.layout.view_trip_details, this);
        onViewChangedNotifier_.notifyViewChanged(this);
        super.onFinishInflate();
    }

    private void init_() {
        // Temporarily installs this instance's notifier so the registration attaches to it, then
        // restores the previous one.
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
        tripGraphView = hasViews.internalFindViewById(R.id.tripGraphView);
        newMapView = hasViews.internalFindViewById(R.id.newMapView);
        llHolderRight = hasViews.internalFindViewById(R.id.llHolderRight);
        llHolderLeft = hasViews.internalFindViewById(R.id.llHolderLeft);
        vfContent = hasViews.internalFindViewById(R.id.vfContent);
        toolbar = hasViews.internalFindViewById(R.id.toolbar);
        share_trip = hasViews.internalFindViewById(R.id.share_trip);
        slidingUpPanelLayout = hasViews.internalFindViewById(R.id.slidingUpPanelLayout);
        // The null check lets a layout without a share_trip view skip the click wiring instead of
        // failing, since findViewById returns null for an id that is absent.
        if (share_trip!= null) {
            share_trip.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    TripDetailView_.this.share_tripClicked();
                }

            });
        }
        // Must come last, because afterViews uses toolbar, slidingUpPanelLayout and newMapView,
        // which are assigned above.
        afterViews();
    }

}
