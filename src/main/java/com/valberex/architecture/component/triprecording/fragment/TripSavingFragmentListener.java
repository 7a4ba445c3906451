/*
 * Single-method callback asking the host to hide the trip saving fragment.
 */
package com.valberex.architecture.component.triprecording.fragment;

public interface TripSavingFragmentListener {

    void hideTripSavingFragment();
}
