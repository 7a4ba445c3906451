/*
 * Shows the summary of the trip being recorded and lets the user save or discard it. onCreateView
 * recomputes the derived figures in the shared TripRecordingModel, and bindModels pairs that model
 * with tripDataBinder, which writes speed, distance and duration to the presenter on each
 * onDataChanged. Saving recomputes the figures once more, shows progress and passes user and trip
 * to TripSavingHelper. Both of the helper's outcomes close the screen and clear the model for the
 * next trip.
 */
package com.valberex.architecture.component.triprecording.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.valberex.architecture.R;
import com.valberex.architecture.component.network.network.RequestError;
import com.valberex.architecture.component.shared.BaseControllerFragment;
import com.valberex.architecture.component.shared.observable.ObservableListener;
import com.valberex.architecture.component.triprecording.TripSavingHelper;
import com.valberex.architecture.component.triprecording.model.TripRecordingModel;
import com.valberex.architecture.component.user.repository.model.UserModel;
import com.valberex.architecture.view.tripsaving.TripSavingView;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EFragment;

import java.util.Objects;

@EFragment(R.layout.view_trip_saving)
public class TripSavingFragment extends BaseControllerFragment<TripSavingFragmentListener, TripSavingViewPresenter> implements TripSavingViewListener {

    @Bean
    TripRecordingModel tripRecordingModel;

    @Bean
    TripSavingHelper tripSavingHelper;

    @Bean
    UserModel userModel;

    private final ObservableListener tripDataBinder = new ObservableListener() {
        @Override
        public void onDataChanged() {
            // Speeds are cast to int before formatting, so 23.87 km/h is printed as 23.
            getPresenter().showAverageSpeed(unitPrinter.printSpeed((int) tripRecordingModel.getData().getAvgSpeedInKmH()), unitPrinter.printSpeedUnit());
            getPresenter().showMaxSpeed(unitPrinter.printSpeed((int) tripRecordingModel.getData().getMaxSpeedInKmH()), unitPrinter.printSpeedUnit());
            getPresenter().showDistance(unitPrinter.printLongDistance(tripRecordingModel.getData().getDistanceInMeters()), unitPrinter.printLongDistanceUnit());
            getPresenter().showDuration(unitPrinter.printDuration(tripRecordingModel.getData().getDurationInMillis()));
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Fills in duration, averages and polyline up to this moment before the layout is
        // inflated.
        tripRecordingModel.prepareData(requireContext());
        return LayoutInflater.from(getContext()).inflate(R.layout.view_trip_saving, container, false);
    }

    @AfterViews
    public void afterViews() {
        ((TripSavingView) Objects.requireNonNull(getView())).setListener(this);
    }

    @Override
    protected void bindModels() {
        bind(tripRecordingModel, tripDataBinder);
    }

    @Override
    public void onCancelTripSavingClicked() {
        getListener().hideTripSavingFragment();
    }

    @Override
    public void onSaveTripClicked() {
        getPresenter().showSavingTripProgress();
        // Recomputed so the saved duration runs to the moment of the tap rather than to when the
        // screen opened.
        tripRecordingModel.prepareData(requireContext());
        // Both getData() results are read at call time, after prepareData has stored the fresh
        // totals.
        tripSavingHelper.save(userModel.getData(), tripRecordingModel.getData(), new TripSavingHelper.SaveListener() {
            @Override
            public void uploadedSuccessfully() {
                getPresenter().hideSavingTripProgress();
                getListener().hideTripSavingFragment();
                tripRecordingModel.clear();
            }

            @Override
            public void uploadFailedStoredLocally(RequestError reason) {
                getPresenter().hideSavingTripProgress();
                getListener().hideTripSavingFragment();
                getPresenter().notifyTripUploadFailedSavedLocally(reason);
                tripRecordingModel.clear();
            }
        });
    }
}
