/*
 * Commands a presenter can issue to the trip detail view: error reporting, loading, graph and
 * route display, detail text, delete button and delete progress, pinning, and teardown.
 */
package com.valberex.architecture.component.events.trip.fragment;

import com.valberex.architecture.component.events.domain.Trip;
import com.valberex.architecture.component.network.network.RequestError;
import com.valberex.architecture.component.shared.LatLng;

import java.util.HashMap;
import java.util.List;

public interface TripDetailViewPresenter {

    void notifyRequestFailed(RequestError error, String message);

    /**
     * The series arrays use boxed element types, so individual entries can be null.
     */
    void showTripGraphView(int[] timeFieldsForTabs, String timeBasedCheckedRadioButtonText, Double[] speed, Integer[] heartrate, Double[] altitude, Double[] accelerometer, List<LatLng> latLngPath);

    void showLoading();

    void hideTripGraphView();

    /**
     * Detail values are passed as string pairs already formatted for display.
     */
    void showTripDetails(HashMap<String, String> tripDetails);

    void showDeleteButton();

    void hideDeleteButton();

    void showDeletingTrip();

    void hideDeletingTrip();

    void showTripRoute(Trip smartModelData);

    void hideTripRoute();

    void pinTripDetails();

    void onDestroy();
}
