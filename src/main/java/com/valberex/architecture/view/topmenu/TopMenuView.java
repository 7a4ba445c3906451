/*
 * Top bar over the map with trip recording, map follow, navigation search, drawer toggle and an
 * update-in-progress indicator. Presenter calls set button images and visibility. Button clicks
 * and the trip and location button callbacks are forwarded to a TopMenuViewListener, which
 * setListener must supply before the first click.
 */
package com.valberex.architecture.view.topmenu;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.valberex.architecture.R;
import com.valberex.architecture.Utils;
import com.valberex.architecture.component.map.widget.MapLocationButton;
import com.valberex.architecture.component.menu.fragment.TopMenuViewListener;
import com.valberex.architecture.component.menu.fragment.TopMenuViewPresenter;
import com.valberex.architecture.component.triprecording.widget.TripRecordingButton;
import com.valberex.architecture.view.BaseView;

public class TopMenuView extends BaseView
        implements TopMenuViewPresenter, TripRecordingButton.TripRecordingButtonListener, MapLocationButton.MapLocationButtonListener {

    TripRecordingButton tripRecordingButton;

    MapLocationButton mapLocationButton;

    View bNavigationSearch;

    View bDrawerToggle;

    View updateInProgressView;

    /**
     * Stays null until setListener is called, and every click handler dereferences it.
     */
    private TopMenuViewListener listener;

    public TopMenuView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void afterViews() {
        super.afterViews();
        // Hands this view to each button as the listener interface it implements. The buttons must
        // already be bound, so this runs after the view lookup.
        tripRecordingButton.init(this);
        mapLocationButton.init(this);
    }

    void bDrawerToggleClicked() {
        listener.onDrawerToggleClicked();
    }

    void bNavigationSearchClicked() {
        listener.onNavigationSearchClicked();
    }

    @Override
    public void showFollowButton() {
        mapLocationButton.setImageResource(R.drawable.ic_gps_selected);
    }

    @Override
    public void showUnfollowButton() {
        mapLocationButton.setImageResource(R.drawable.ic_gps_normal);
    }

    @Override
    public void notifyWaitingForLocation() {
        notifyShort(R.string.text_waiting_for_location);
    }

    @Override
    public void showStartTripRecordingButton() {
        tripRecordingButton.setImageResource(R.drawable.ic_start_trip);
    }

    @Override
    public void showStopTripRecordingButton() {
        tripRecordingButton.setImageResource(R.drawable.ic_exit);
    }

    @Override
    public void onStartTripRecordingButtonClicked() {
        // Only starting a trip is logged; stopping goes straight to the listener.
        Utils.logEvent("start_tracking", null);
        listener.startTripRecordingService();
    }

    @Override
    public void onStopTripRecordingButtonClicked() {
        listener.stopTripRecordingService();
    }

    @Override
    public void showNavigationSearchButton() {
        bNavigationSearch.setVisibility(View.VISIBLE);
    }

    @Override
    public void hideNavigationSearchButton() {
        // INVISIBLE keeps the button's space in the layout, so the bar does not shift when the
        // button hides.
        bNavigationSearch.setVisibility(View.INVISIBLE);
    }

    @Override
    public void showDrawerToggleButton() {
        bDrawerToggle.setVisibility(View.VISIBLE);
    }

    @Override
    public void hideDrawerToggleButton() {
        bDrawerToggle.setVisibility(View.INVISIBLE);
    }

    @Override
    public void showUpdateInProgress() {
        updateInProgressView.setVisibility(View.VISIBLE);
    }

    @Override
    public void hideUpdateInProgress() {
        // Unlike the two buttons above, GONE removes the indicator's space from the layout.
        updateInProgressView.setVisibility(View.GONE);
    }

    public void setListener(TopMenuViewListener listener) {
        this.listener = listener;
    }
}
