/*
 * Shows a finished trip's summary (max speed, average speed, duration, distance) in four data rows
 * and a saving progress dialog, and passes the save and cancel button presses on to a listener,
 * logging an analytics event for each. The view fields are package-private and are set by the
 * subclass TripSavingView_ from resource ids before it calls afterViews. setListener must be
 * called before either button can be pressed, because both handlers call the listener without a
 * null check.
 */
package com.valberex.architecture.view.tripsaving;

import android.content.Context;
import android.util.AttributeSet;

import com.valberex.architecture.R;
import com.valberex.architecture.Utils;
import com.valberex.architecture.component.network.network.RequestError;
import com.valberex.architecture.component.shared.widget.NestedViewPager;
import com.valberex.architecture.component.shared.widget.ViewPagerIndicator;
import com.valberex.architecture.component.triprecording.fragment.TripSavingViewListener;
import com.valberex.architecture.component.triprecording.fragment.TripSavingViewPresenter;
import com.valberex.architecture.view.BaseView;
import com.valberex.architecture.widget.DataRowItem;
import com.google.firebase.analytics.FirebaseAnalytics;

public class TripSavingView extends BaseView implements TripSavingViewPresenter {

    /**
     * One tag is used both to show and to hide the dialog, so hideSavingTripProgress closes the
     * same dialog that showSavingTripProgress opened.
     */
    private static final String PROGRESS_DIALOG_TAG_SAVING_TRIP = "com.valberex.architecture.view.tripsaving.PROGRESS_DIALOG_TAG_SAVING_TRIP";

    private final FirebaseAnalytics firebase;

    /**
     * These fields stay null until TripSavingView_.onViewChanged looks them up. Any method that
     * reads them before then will throw.
     */
    ViewPagerIndicator row1ViewPagerIndicator, row2ViewPagerIndicator;
    NestedViewPager row1ViewPager, row2ViewPager;
    DataRowItem dataRowItemMaxSpeed, dataRowItemAvgSpeed, dataRowItemDuration, dataRowItemDistance;

    private TripSavingViewListener listener;

    public TripSavingView(Context context, AttributeSet attrs) {
        super(context, attrs);
        firebase = FirebaseAnalytics.getInstance(context);
    }

    @Override
    protected void afterViews() {
        super.afterViews();
        // Each indicator is tied to its own pager here. This only works after the lookup has
        // filled both fields, which is why the subclass calls afterViews last.
        row1ViewPagerIndicator.setViewPager(row1ViewPager);
        row2ViewPagerIndicator.setViewPager(row2ViewPager);
    }

    void bCancelTripSavingClicked() {
        // The listener is notified first and the event is logged after, so a failing listener call
        // means nothing is logged.
        listener.onCancelTripSavingClicked();
        Utils.logEvent("Did_not_save_trip", null);
    }

    void bSaveTripClicked() {
        listener.onSaveTripClicked();
        Utils.logEvent("save_trip", null);
    }

    @Override
    public void showAverageSpeed(String value, String unitName) {
        dataRowItemAvgSpeed.setValue(value);
        // The unit label gets an "AVG " prefix; for example, unitName "km/h" is shown as "AVG
        // km/h". Max speed and distance show the unit unchanged.
        dataRowItemAvgSpeed.setUnits(String.format("AVG %s", unitName));
    }

    @Override
    public void showMaxSpeed(String value, String unitName) {
        dataRowItemMaxSpeed.setValue(value);
        dataRowItemMaxSpeed.setUnits(unitName);
    }

    @Override
    public void showDistance(String value, String unitName) {
        dataRowItemDistance.setValue(value);
        dataRowItemDistance.setUnits(unitName);
    }

    @Override
    public void showDuration(String value) {
        dataRowItemDuration.setValue(value);
        // Duration has no unit text. A clock icon stands in its place.
        dataRowItemDuration.setUnitIcon(R.drawable.ic_time);
    }

    @Override
    public void showSavingTripProgress() {
        showProgressDialog(R.string.text_saving_trip, PROGRESS_DIALOG_TAG_SAVING_TRIP);
    }

    @Override
    public void hideSavingTripProgress() {
        hideProgressDialog(PROGRESS_DIALOG_TAG_SAVING_TRIP);
    }

    @Override
    public void notifyTripUploadFailedSavedLocally(RequestError error) {
        // The toast has a fixed message, and the error passed in does not change it.
        showToast(R.string.text_info_tripsave);
    }

    public void setListener(TripSavingViewListener listener) {
        this.listener = listener;
    }
}
