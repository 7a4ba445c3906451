/*
 * Two callbacks the trip saving view raises: cancel saving, or save the trip.
 */
package com.valberex.architecture.component.triprecording.fragment;

public interface TripSavingViewListener {

    void onCancelTripSavingClicked();

    void onSaveTripClicked();
}
