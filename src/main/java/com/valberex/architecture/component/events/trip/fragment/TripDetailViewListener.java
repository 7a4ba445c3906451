/*
 * Callbacks that the trip detail view raises for delete, share and map-ready events.
 */
package com.valberex.architecture.component.events.trip.fragment;

public interface TripDetailViewListener {

    void onDeleteTripClicked();

    void onShareClicked();

    void onMapReady();
}
