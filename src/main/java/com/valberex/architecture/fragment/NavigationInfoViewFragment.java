/*
 * Navigation info screen for a destination: onCreate finds or adds a headless
 * NavigationInfoFragment carrying destinationLatLng, and onCreateView wraps it in a
 * NavigationInfoView.
 */
package com.valberex.architecture.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.valberex.architecture.component.navigation.info.fragment.NavigationInfoFragment;
import com.valberex.architecture.component.navigation.info.fragment.NavigationInfoFragment_;
import com.valberex.architecture.component.shared.LatLng;
import com.valberex.architecture.view.navigationinfo.NavigationInfoView_;

import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.FragmentArg;

@EFragment
public class NavigationInfoViewFragment extends BaseViewFragment {

    private static final String NAVIGATION_INFO_FRAGMENT_TAG = NavigationInfoViewFragment.class.getName() + ".NAVIGATION_INFO_VIEW_FRAGMENT_TAG";

    /**
     * Set in onCreate, which runs before onCreateView reads it.
     */
    private NavigationInfoFragment navigationInfoFragment;

    @FragmentArg
    LatLng destinationLatLng;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // After recreation, the child manager has restored the controller under this tag, so it is
        // reused rather than built again.
        navigationInfoFragment = (NavigationInfoFragment) getChildFragmentManager().findFragmentByTag(NAVIGATION_INFO_FRAGMENT_TAG);
        if (navigationInfoFragment == null) {
            navigationInfoFragment = NavigationInfoFragment_.builder().destinationLatLng(destinationLatLng).build();
            // Added with no container, so the controller has no view; commitAllowingStateLoss lets
            // the commit go ahead even after state was saved.
            getChildFragmentManager().beginTransaction().add(navigationInfoFragment, NAVIGATION_INFO_FRAGMENT_TAG).commitAllowingStateLoss();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return NavigationInfoView_.build(getContext(), navigationInfoFragment);
    }

}
