/*
 * Opens the trip detail screen: once the views are ready it logs an open event and adds a
 * TripDetailViewFragment_, built with the tripDetailUrl extra, to the fragment container under a
 * fixed tag.
 */
package com.valberex.architecture.activity.tripdetail;

import com.valberex.architecture.R;
import com.valberex.architecture.Utils;
import com.valberex.architecture.component.shared.BaseActivity;
import com.valberex.architecture.fragment.TripDetailViewFragment_;

import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;

@EActivity()
public class TripDetailActivity extends BaseActivity {

    private static final String TRIP_DETAIL_VIEW_FRAGMENT_TAG = TripDetailActivity.class.getName() + ".TRIP_DETAIL_VIEW_FRAGMENT_TAG";

    @Extra
    String tripDetailUrl;

    @Override
    protected void afterViews() {
        super.afterViews();
        showTripDetailFragment();
    }

    private void showTripDetailFragment() {
        Utils.logEvent("trip_detailed_view_opened", null);
        // A recreated activity gets its fragment back from the fragment manager, so the tag check
        // stops a second copy from being stacked on it.
        if (getSupportFragmentManager().findFragmentByTag(TRIP_DETAIL_VIEW_FRAGMENT_TAG) == null) {
            getSupportFragmentManager().beginTransaction()
                    .setCustomAnimations(R.anim.slide_in_right, 0)
                    .add(R.id.fragmentContainer,
                            TripDetailViewFragment_.builder().tripDetailUrl(tripDetailUrl).build(),
                            TRIP_DETAIL_VIEW_FRAGMENT_TAG)
                    .commitAllowingStateLoss();
        }
    }

    @Override
    protected void bindModels() {

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Zero for both animations makes the close run with no transition.
        overridePendingTransition(0 ,0);
    }
}
