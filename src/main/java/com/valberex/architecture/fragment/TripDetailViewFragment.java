/*
 * Hosts the trip detail screen. It builds its main child fragment from the tripDetailUrl argument
 * and wraps that child in a TripDetailView_.
 */
package com.valberex.architecture.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.valberex.architecture.component.events.trip.fragment.TripDetailFragment;
import com.valberex.architecture.component.events.trip.fragment.TripDetailFragment_;
import com.valberex.architecture.view.tripdetail.TripDetailView_;

import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.FragmentArg;

@EFragment
public class TripDetailViewFragment extends SimpleViewFragment<TripDetailFragment> {

    private static final String TRIP_DETAIL_FRAGMENT_TAG = "com.valberex.architecture.fragment.TripDetailViewFragment.TRIP_DETAIL_FRAGMENT_TAG";

    @FragmentArg
    String tripDetailUrl;

    @Override
    protected TripDetailFragment createMainFragment() {
        // tripDetailUrl is filled only in TripDetailViewFragment_'s onCreate, so a call before
        // then hands null to the child's builder.
        return TripDetailFragment_.builder().tripDetailUrl(tripDetailUrl).build();
    }

    @Override
    protected String getMainFragmentTag() {
        return TRIP_DETAIL_FRAGMENT_TAG;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Builds the view around the inherited fragment field instead of inflating a layout.
        return TripDetailView_.build(getContext(), fragment);
    }
}
