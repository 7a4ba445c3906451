/*
 * Shows a saved trip's detail screen: a map with the route and a finish flag, an optional graph
 * with a share control, a sliding panel of metric tiles, and a delete item in the toolbar. A
 * presenter drives it through the TripDetailViewPresenter methods. User actions (delete, share)
 * and map readiness flow back through the listener. A subclass binds the view fields from the
 * inflated layout before afterViews runs, so any method that touches a view field or
 * deleteMenuItem needs afterViews to have completed. The content flipper switches between loading
 * (child 1) and details (child 0).
 */
package com.valberex.architecture.view.tripdetail;

import android.content.Context;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ViewFlipper;

import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.core.content.res.ResourcesCompat;

import com.valberex.arch.view.NewMapView;
import com.valberex.arch.view.SurfaceReadyListener;
import com.valberex.architecture.R;
import com.valberex.architecture.Utils;
import com.valberex.architecture.component.events.domain.Trip;
import com.valberex.architecture.component.events.trip.fragment.TripDetailViewListener;
import com.valberex.architecture.component.events.trip.fragment.TripDetailViewPresenter;
import com.valberex.architecture.component.network.network.RequestError;
import com.valberex.architecture.component.shared.LatLng;
import com.valberex.architecture.component.shared.PolyUtil;
import com.valberex.architecture.view.BaseView;
import com.valberex.architecture.widget.TripGraphView;
import com.mapbox.geojson.Point;
import com.sothree.slidinguppanel.SlidingUpPanelLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class TripDetailView extends BaseView implements TripDetailViewPresenter, Toolbar.OnMenuItemClickListener,
        SurfaceReadyListener {

    /**
     * Id handed to the map together with the finish flag in showTripRoute; it is the only marker
     * id this class uses.
     */
    private static final long MAP_FINISH_MARKER_ID = 200;
    /**
     * Shared by showDeletingTrip and hideDeletingTrip so that the hide call dismisses the same
     * progress dialog the show call opened.
     */
    private static final String PROGRESS_DIALOG_TAG_DELETING_TRIP = "com.valberex.architecture.view.tripdetail.TripDetailView.PROGRESS_DIALOG_TAG_DELETING_TRIP";

    private final TripDetailViewListener listener;
    /**
     * Fields without modifiers are package-visible so the subclass's onViewChanged can assign them
     * from the inflated layout; they stay null until then.
     */
    ViewFlipper vfContent;
    NewMapView newMapView;
    TripGraphView tripGraphView;

    LinearLayout llHolderLeft;
    LinearLayout llHolderRight;

    Toolbar toolbar;
    View share_trip;
    SlidingUpPanelLayout slidingUpPanelLayout;

    /**
     * Created in setupMenuItems, so it is null until afterViews has run; showDeleteButton and
     * hideDeleteButton must not be called before that.
     */
    private MenuItem deleteMenuItem;

    /**
     * Detail keys: each one must match an entry in the config_trip_view arrays and a key in the
     * map passed to showTripDetails, and getTripDetailParams must know it.
     */
    public final static String DURATION = "DURATION";
    public final static String AVG_SPEED = "AVG_SPEED";
    public final static String CAL_BURNED = "CAL_BURNED";
    public final static String TOT_ASCENT = "TOT_ASCENT";
    public final static String TOT_DESCENT = "TOT_DESCENT";
    public final static String DISTANCE = "DISTANCE";
    public final static String MAX_ALTITUDE = "MAX_ALTITUDE";
    public final static String MIN_ALTITUDE = "MIN_ALTITUDE";
    public final static String MAX_SPEED = "MAX_SPEED";
    public final static String BAT_CONSUMPTION = "BAT_CONSUMPTION";
    public final static String CO2_SAVED = "CO2_SAVED";
    public final static String AVG_CADENCE = "AVG_CADENCE";
    public final static String AVG_TORQUE = "AVG_TORQUE";
    public final static String TRIP_ECONOMY = "TRIP_ECONOMY";

    /**
     * The listener receives delete, share and map-ready events; view fields are not bound yet when
     * the constructor runs.
     */
    public TripDetailView(Context context, TripDetailViewListener listener) {
        super(context);
        this.listener = listener;
    }

    @Override
    protected void afterViews() {
        super.afterViews();
        setupSimpleToolbar(toolbar, ResourcesCompat.getDrawable(getResources(), R.drawable.ic_back, null), () -> false);
        // Adds the hidden delete item and sets this class as the toolbar's click handler, so it
        // must run after the toolbar is bound.
        setupMenuItems();

        slidingUpPanelLayout.addPanelSlideListener(new SlidingUpPanelLayout.PanelSlideListener() {

            @Override
            public void onPanelSlide(View panel, float slideOffset) {
                // do nothing
            }

            @Override
            public void onPanelStateChanged(View panel, SlidingUpPanelLayout.PanelState previousState, SlidingUpPanelLayout.PanelState newState) {
                // Only the move to EXPANDED triggers the analytics call; slide offsets and all
                // other states are ignored.
                if(newState == SlidingUpPanelLayout.PanelState.EXPANDED) {
                    Utils.logEventOnce("trip_summary_opened", null);
                }
            }
        });

        // Registering before setupMapboxNavigation lets onSurfaceReady reach the listener once the
        // map surface is available; onDestroy removes this registration.
        newMapView.setOnSurfaceReadyListener(this);
        newMapView.setupMapboxNavigation(null, false);
    }

    @Override
    public void onDestroy() {
        // Unregisters so the map stops calling back into this view after it is destroyed.
        newMapView.removeOnSurfaceReadyListener(this);
    }

    @Override
    public void notifyRequestFailed(RequestError requestError, String title) {
        showRequestErrorToast(requestError, title);
    }

    @Override
    public void hideDeleteButton() {
        deleteMenuItem.setVisible(false);
    }

    @Override
    public void showDeleteButton() { deleteMenuItem.setVisible(true); }

    @Override
    public void showLoading() {
        // Child 1 of the flipper is the loading state; showTripDetails switches back to child 0
        // when it has finished building the tiles.
        vfContent.setDisplayedChild(1);
    }

    @Override
    public void showTripDetails(HashMap<String, String> values) {
        // Clearing first stops repeated calls from stacking duplicate tiles.
        llHolderLeft.removeAllViews();
        llHolderRight.removeAllViews();

        // Tile order and column come from resource arrays, not from the map. A map key that
        // appears in neither array is never shown, and an array entry missing from the map
        // produces a tile with a null value.
        String[] tripViewOrderLeft = getActivity().getResources().getStringArray(R.array.config_trip_view_left);
        String[] tripViewOrderRight = getActivity().getResources().getStringArray(R.array.config_trip_view_right);

        for (String it : tripViewOrderLeft) {
            this.addDetail(llHolderLeft, it, values);
        }

        for (String it : tripViewOrderRight) {
            this.addDetail(llHolderRight, it, values);
        }
        vfContent.setDisplayedChild(0);
    }

    @Override
    public void pinTripDetails(){
        // Expanding the panel and disabling touch keeps the summary open, because the user can no
        // longer drag it closed.
        slidingUpPanelLayout.setPanelState(SlidingUpPanelLayout.PanelState.EXPANDED);
        slidingUpPanelLayout.setTouchEnabled(false);
    }

    private void addDetail(LinearLayout viewGroup, String detailKey, HashMap<String, String> fields) {
        // Throws if detailKey is not a known constant, so one unknown entry in the config arrays
        // aborts the whole showTripDetails call partway through.
        TripDetailParams details = this.getTripDetailParams(detailKey, fields);
        viewGroup.addView(TripDetailViewMetric_.build(getContext(), details.rIcon, details.rText, details.value));
    }

    private TripDetailParams getTripDetailParams(String detailKey, HashMap<String, String> fields) {

        // Example: the key DISTANCE with fields {DISTANCE="12.4"} returns (ic_distance,
        // text_distance, "12.4"). The value is read before the switch and is null when the map
        // lacks the key.
        String value = fields.get(detailKey);
        switch (detailKey) {
            case DURATION:
                return new TripDetailParams(R.drawable.ic_time, R.string.text_duration, value);
            case AVG_SPEED:
                return new TripDetailParams(R.drawable.ic_avg_speed, R.string.text_avg_speed, value);
            case CAL_BURNED:
                return new TripDetailParams(R.drawable.ic_icons_calories_burnt, R.string.cal_burned, value);
            case TOT_ASCENT:
                return new TripDetailParams(R.drawable.ic_ascent, R.string.text_total_ascent, value);
            case TOT_DESCENT:
                return new TripDetailParams(R.drawable.ic_descent, R.string.text_total_descent, value);
            case DISTANCE:
                return new TripDetailParams(R.drawable.ic_distance, R.string.text_distance, value);
            case MAX_ALTITUDE:
                return new TripDetailParams(R.drawable.ic_max_altitude, R.string.text_max_altitude, value);
            case MIN_ALTITUDE:
                return new TripDetailParams(R.drawable.ic_min_altitude, R.string.text_min_altitude, value);
            case MAX_SPEED:
                return new TripDetailParams(R.drawable.ic_max_speed, R.string.text_max_speed, value);
            case BAT_CONSUMPTION:
                return new TripDetailParams(R.drawable.ic_icons_batt_conspm, R.string.bat_consumption, value);
            case CO2_SAVED:
                return new TripDetailParams(R.drawable.ic_icons_co2_saved, R.string.co2_saved, value);
            case AVG_CADENCE:
                return new TripDetailParams(R.drawable.ic_icons_cadence_avg, R.string.avg_cadence, value);
            case AVG_TORQUE:
                return new TripDetailParams(R.drawable.ic_icons_torque_avg, R.string.avg_torque, value);
            case TRIP_ECONOMY:
                return new TripDetailParams(R.drawable.ic_icons_trip_economy, R.string.trip_economy, value);
            default:
                throw new RuntimeException("Trip detail not recognised : " + detailKey);
        }
    }

    @Override
    public void showDeletingTrip() {
        showProgressDialog(R.string.text_deleting_trip, PROGRESS_DIALOG_TAG_DELETING_TRIP);
    }

    @Override
    public void hideDeletingTrip() {
        hideProgressDialog(PROGRESS_DIALOG_TAG_DELETING_TRIP);
    }

    @Override
    public void showTripGraphView(int[] elevation, String distanceUnit, Double[] speed, Integer[] soc, Double[] torque, Double[] cadence, List<LatLng> polyline) {
        tripGraphView.setVisibility(View.VISIBLE);
        // The graph and the share control are toggled together in this class, so share is made
        // visible at the same moment the graph data is set.
        tripGraphView.setRouteData(elevation, speed, soc, torque, cadence, polyline, distanceUnit, false);
        share_trip.setVisibility(View.VISIBLE);
    }

    @Override
    public void hideTripGraphView() {
        tripGraphView.setVisibility(View.GONE);
        share_trip.setVisibility(View.GONE);
    }

    @Override
    public void showTripRoute(Trip trip) {
        // Decodes the encoded polyline string of the trip into an ordered list of coordinates.
        List<LatLng> latLngs = PolyUtil.decode(trip.getPolyline());
        List<Point> points = new ArrayList<>();
        for(LatLng latLng : latLngs){
            // Point takes longitude first, the reverse of the latitude/longitude order of LatLng.
            points.add(Point.fromLngLat(latLng.longitude, latLng.latitude));
        }
        newMapView.highLightSavedRoute(points, ContextCompat.getColor(getContext(), R.color.map_saved_route_line_color));

        // The last decoded point is the finish. An empty polyline has no finish marker.
        if (!points.isEmpty()) {
            newMapView.showMarkerOnLayout(points.get(points.size() -1), MAP_FINISH_MARKER_ID, R.drawable.nav_finish_flag, 2.0);
        }
    }

    @Override
    public void hideTripRoute() {
        newMapView.removeSavedRoute();
    }

    @Override
    public boolean onMenuItemClick(MenuItem item) {
        // Compares by identity against the single item added in setupMenuItems; returning false
        // leaves any other item unhandled.
        if(item == deleteMenuItem){
            listener.onDeleteTripClicked();
            return true;
        } else {
            return false;
        }
    }

    /**
     * Package-visible so the click listener that the subclass attaches to share_trip can call it.
     */
    void share_tripClicked() {
        Utils.logd("Share trip clicked");
        listener.onShareClicked();
    }

    private void setupMenuItems() {
        // Group NONE, item id 0, order 0; the item stays hidden until the presenter calls
        // showDeleteButton.
        deleteMenuItem = toolbar.getMenu().add(Menu.NONE, 0, 0, R.string.btn_delete);
        deleteMenuItem.setVisible(false);
        toolbar.setOnMenuItemClickListener(this);
    }

    @Override
    public void onSurfaceReady() {
        // Tells the listener that the map surface is now usable.
        listener.onMapReady();
    }

}
