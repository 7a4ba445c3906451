/*
 * Runs the navigation screen's top panel and route chooser. A presenter calls the show, hide,
 * notify and set methods to switch the two ViewFlippers, fill the route pager and update the
 * guidance arrow, street name and progress line. User input flows back to the
 * NavigationInfoViewListener: typed address text is delayed through a posted Runnable before
 * suggestions are requested, and picked suggestions, swiped pager pages and start or cancel taps
 * are forwarded as callbacks. The view fields are assigned by NavigationInfoView_ just before
 * afterViews runs, so no method that touches them may be called from the constructor.
 */
package com.valberex.architecture.view.navigationinfo;

import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.TranslateAnimation;
import android.view.inputmethod.EditorInfo;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.ViewFlipper;

import androidx.appcompat.app.AlertDialog;
import androidx.viewpager.widget.ViewPager;

import com.valberex.architecture.R;
import com.valberex.architecture.Utils;
import com.valberex.architecture.component.map.widget.MapLocationButton;
import com.valberex.architecture.component.navigation.domain.MyAddress;
import com.valberex.architecture.component.navigation.info.fragment.NavigationInfoViewListener;
import com.valberex.architecture.component.navigation.info.fragment.NavigationInfoViewPresenter;
import com.valberex.architecture.component.navigation.routecalculator.RouteDetails;
import com.valberex.architecture.component.shared.widget.ViewPagerIndicator;
import com.valberex.architecture.view.BaseView;
import com.valberex.architecture.widget.NaviArrowView;
import com.valberex.architecture.widget.NavigationProgressLine;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.mapbox.navigation.ui.maneuver.model.PrimaryManeuver;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

public class NavigationInfoView extends BaseView implements NavigationInfoViewPresenter,
        RouteDetailPagerAdapter.RouteDetailPagerAdapterListener, MapLocationButton.MapLocationButtonListener {

    /**
     * Shared tag so that hideCalculatingRouteProgress dismisses the same dialog that
     * showCalculatingRouteProgress opened.
     */
    private static final String PROGRESS_DIALOG_TAG_CALCULATING_ROUTE =
            "com.valberex.architecture.view.navigationinfo.PROGRESS_DIALOG_TAG_CALCULATING_ROUTE";

    /**
     * The view fields are package-private and not assigned in this class; NavigationInfoView_
     * looks them up in R.layout.view_navigation_info and sets them.
     */
    ProgressBar addressAutocompleteProgress;

    AutoCompleteTextView etAddress;

    /**
     * In vfToolbar, child 0 is the route calculation panel and child 1 is turn-by-turn info. In
     * vfRouteCalculationInfo, child 0 is the address search and child 1 is the chosen destination.
     */
    ViewFlipper vfToolbar, vfRouteCalculationInfo;

    TextView tvAddress;

    ViewPagerIndicator pagerIndicator;

    ViewPager pager;

    NaviArrowView naviArrow;

    View routeGraphViewHolder;

    TextView tvNavigationInfo;

    NavigationProgressLine navigationProgressLine;

    MapLocationButton mapLocationButton;

    /**
     * Reads etAddress when it runs, not when it is posted, so after the delay the listener gets
     * the text as it is at that moment.
     */
    private final Runnable autocompleteRunnable = new Runnable() {
        @Override
        public void run() {
            listener.onAddressSearchTextChanged(etAddress.getText().toString());
        }
    };

    private final NavigationInfoViewListener listener;
    private final FirebaseAnalytics firebase;

    public NavigationInfoView(Context context, NavigationInfoViewListener listener) {
        super(context);
        this.listener = listener;
        this.firebase = FirebaseAnalytics.getInstance(context);
    }

    @Override
    protected void afterViews() {
        super.afterViews();

        mapLocationButton.init(this);

        // Each swipe reports the newly selected page's route so the listener can highlight it. The
        // first route is reported directly by showRouteDetails.
        pager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                listener.onRouteHighlighted(getRouteDetailsByPosition(position));
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        etAddress.setOnFocusChangeListener((v, hasFocus) -> {
            if (hasFocus) {
                etAddress.showDropDown();
            }
        });

        // Returning false leaves the touch unconsumed, so the field still takes focus and places
        // the cursor while the suggestion list opens.
        etAddress.setOnTouchListener((v, event) -> {
            etAddress.showDropDown();
            return false;
        });

        // The position indexes the ArrayAdapter that displayAddressSuggestions set, whose items
        // are MyAddress objects, so the cast holds for that adapter.
        etAddress.setOnItemClickListener((parent, view, position, id) -> {
            listener.onAddressSelectedBySearch((MyAddress) etAddress.getAdapter().getItem(position));
            firebase.logEvent("set_destination_by_address", null);
        });
    }

    /**
     * Makes the holder visible first so the animation is drawn, then slides it up from one full
     * height below into place over 500 ms.
     */
    private void animateRouteGraphViewVisible() {
        routeGraphViewHolder.setVisibility(View.VISIBLE);
        Animation animation = new TranslateAnimation(
                0.0f, 0.0f,
                routeGraphViewHolder.getHeight(), 0.0f
        );
        animation.setInterpolator(new DecelerateInterpolator());
        animation.setDuration(500);
        routeGraphViewHolder.startAnimation(animation);
    }

    /**
     * A TranslateAnimation does not keep its end offset, so hiding is delayed 500 ms to match the
     * slide; otherwise the view would jump back into place. INVISIBLE rather than GONE keeps its
     * measured height, which the next slide-in uses as its start offset.
     */
    private void animateRouteGraphViewGone() {
        Animation animation = new TranslateAnimation(
                0.0f, 0.0f,
                0.0f, routeGraphViewHolder.getHeight()
        );
        animation.setInterpolator(new DecelerateInterpolator());
        animation.setDuration(500);

        new Handler().postDelayed(() -> routeGraphViewHolder.setVisibility(View.INVISIBLE), 500);

        routeGraphViewHolder.startAnimation(animation);
    }

    /**
     * Requires an adapter set by showRouteDetails, because requireNonNull throws while the pager
     * has none. The cast assumes every page came from inflateNewRouteInfoViewPagerItem.
     */
    private RouteDetails getRouteDetailsByPosition(int position) {
        RouteDetailPagerAdapter adapter = ((RouteDetailPagerAdapter) Objects.requireNonNull(pager.getAdapter()));
        return ((RouteInfoViewPagerItem) adapter.getItem(position)).getRouteDetails();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        Utils.hideKeyboard(getContext(), etAddress);
    }

    void bCancelSearchClicked() {
        listener.onCancelSearchClicked();
    }

    void bExitNavigationClicked() {
        listener.onExitNavigationClicked();
    }

    void bCancelRouteCalculationClicked() {
        listener.onCancelRouteCalculationClicked();
    }

    @Override
    public void showAddressSearch() {
        vfRouteCalculationInfo.setDisplayedChild(0);
    }

    @Override
    public void openKeyboard() {
        Utils.openSoftKeyboard(getContext(), etAddress);
    }

    @Override
    public void showCalculatingRouteProgress() {
        showProgressDialog(R.string.text_calculating_route, PROGRESS_DIALOG_TAG_CALCULATING_ROUTE);
    }

    @Override
    public void hideCalculatingRouteProgress() {
        hideProgressDialog(PROGRESS_DIALOG_TAG_CALCULATING_ROUTE);
    }

    @Override
    public void showDestinationAddress(String destinationAddress) {
        vfRouteCalculationInfo.setDisplayedChild(1);
        tvAddress.setText(destinationAddress);
    }

    /**
     * Requires a non-empty list, because get(0) throws on an empty one. The offscreen limit of
     * size minus one keeps every route page alive; for example, with 3 routes the limit is 2, so
     * all three pages stay built while swiping.
     */
    @Override
    public void showRouteDetails(List<RouteDetails> routeDetails) {
        Utils.hideKeyboard(getContext(), etAddress);
        animateRouteGraphViewVisible();

        // Construct route info views for the pager
        List<BaseView> pagerItems = new ArrayList<>();
        for (RouteDetails routeDetailItem : routeDetails) {
            pagerItems.add(inflateNewRouteInfoViewPagerItem(routeDetailItem));
        }
        pager.setOffscreenPageLimit(routeDetails.size() - 1);
        pager.setAdapter(new RouteDetailPagerAdapter(pagerItems, this));
        pagerIndicator.setViewPager(pager);

        listener.onRouteHighlighted(routeDetails.get(0));
    }

    @Override
    public void displayAddressSuggestions(ArrayList<MyAddress> results) {
        // The spinner is hidden for every response. A null or empty result keeps the previous
        // adapter and its suggestions.
        addressAutocompleteProgress.setVisibility(View.GONE);

        if (results != null && !results.isEmpty()) {
            ArrayAdapter<MyAddress> adapter = new ArrayAdapter<>(getContext(),
                    android.R.layout.simple_list_item_1, results == null ? new ArrayList<>() : results);
            etAddress.setAdapter(adapter);
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void hideRouteDetails() {
        animateRouteGraphViewGone();
    }

    @Override
    public void showNavigationInfo() {
        vfToolbar.setDisplayedChild(1);
    }

    @Override
    public void showRouteCalculationInfo() {
        vfToolbar.setDisplayedChild(0);
    }

    @Override
    public void setRouteAngle(PrimaryManeuver primaryManeuver) {
        naviArrow.setAngle(primaryManeuver);
    }

    @Override
    public void setNextStreetName(String nextStreetName) {
        tvNavigationInfo.setText(nextStreetName);
    }

    @Override
    public void setPercentageToNextAdvice(float percentageToNextAdvice) {
        navigationProgressLine.setPercentage(percentageToNextAdvice);
    }

    @Override
    public void showExitNavigationConfirmationDialog() {
        // Only the positive button reaches the listener; the resume button just closes the dialog.
        AlertDialog.Builder builder = new AlertDialog.Builder(getContext())
                .setPositiveButton(R.string.btn_exit, (dialog, which) -> listener.onExitNavigationConfirmed())
                .setNegativeButton(R.string.btn_resume, (dialog, which) -> {
                });

        styleAndShowDialog(getContext(), builder,
                getResources().getString(R.string.title_exit_navigation));
    }

    @Override
    public void notifyLocationNotAvailable() {
        notifyLong(R.string.err_location_not_available);
    }

    @Override
    public void notifyNoRoutesFound() {
        notifyShort(R.string.text_no_routes_found);
    }

    @Override
    public void notifyRouteCalculationFailed() {
        notifyShort(R.string.err_route_calculation_failed);
    }

    @Override
    public void notifyDestinationTooFar() {
        notifyShort(R.string.text_destination_too_far);
    }

    @Override
    public void notifyWaitingForLocation() {
        notifyShort(R.string.text_waiting_for_location);
    }

    private RouteInfoViewPagerItem inflateNewRouteInfoViewPagerItem(RouteDetails routeDetails) {
        RouteInfoViewPagerItem routeInfoViewPagerItem = RouteInfoViewPagerItem_.build(getContext());
        routeInfoViewPagerItem.setData(routeDetails);
        return routeInfoViewPagerItem;
    }

    /**
     * The keyboard's search action goes through the same delayed search, so it still waits the
     * full second. Other editor actions do nothing here.
     */
    void etAddress(TextView textView, int id) {
        if (id == EditorInfo.IME_ACTION_SEARCH) {
            initiateNewAddressSearch(textView.getText());
        }
    }

    void etAddressTextChanged(CharSequence text) {
        initiateNewAddressSearch(text);
    }

    /**
     * Each call cancels the pending search and posts a new one 1000 ms later. For example, typing
     * three letters 200 ms apart sends one request, about a second after the third letter. Empty
     * text cancels the search, hides the spinner and posts nothing.
     */
    private void initiateNewAddressSearch(CharSequence text) {
        removeCallbacks(autocompleteRunnable);
        addressAutocompleteProgress.setVisibility(TextUtils.isEmpty(text) ? View.GONE : View.VISIBLE);
        if (!TextUtils.isEmpty(text)) {
            postDelayed(autocompleteRunnable, 1000L);
        }
    }

    /**
     * Every route page's start button ends up here with no position, so the listener decides which
     * route starts.
     */
    @Override
    public void onStartClicked() {
        Utils.logEvent("start_navigation_button", null);
        listener.onStartClicked();
    }

    @Override
    public void showFollowButton() {
        mapLocationButton.setImageResource(R.drawable.ic_gps_selected);
    }

    @Override
    public void showUnfollowButton() {
        mapLocationButton.setImageResource(R.drawable.ic_gps_normal);
    }

}
