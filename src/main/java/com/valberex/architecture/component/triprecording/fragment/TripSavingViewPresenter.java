/*
 * Display contract for saving a trip: speeds and distance as a value plus unit name, duration as
 * text, a saving progress indicator, and notice that upload failed and the trip was stored
 * locally.
 */
package com.valberex.architecture.component.triprecording.fragment;

import com.valberex.architecture.component.network.network.RequestError;

public interface TripSavingViewPresenter {

    void showAverageSpeed(String value, String unitName);

    void showMaxSpeed(String value, String unitName);

    void showDistance(String value, String unitName);

    void showDuration(String value);

    void showSavingTripProgress();

    void hideSavingTripProgress();

    void notifyTripUploadFailedSavedLocally(RequestError error);
}
