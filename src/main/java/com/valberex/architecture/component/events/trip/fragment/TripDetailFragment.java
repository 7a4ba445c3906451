/*
 * Controls the trip detail screen: it loads one trip from tripDetailUrl into TripDetailModel, and
 * four listeners bound to that model drive the presenter whenever the data changes.
 * onActivityCreated clears the model first, so the listeners fall back to loading or hidden
 * states. It then queues a caching GET whose cached copy and network response both go through
 * setData and also update the share-image URL model. User actions arrive through
 * TripDetailViewListener: delete sends a DELETE to the trip's self link and publishes
 * EVENT_DELETED before closing the activity, and share fetches an image descriptor and passes its
 * value to a system share chooser.
 */
package com.valberex.architecture.component.events.trip.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.android.volley.Response;
import com.valberex.architecture.R;
import com.valberex.architecture.Utils;
import com.valberex.architecture.activity.tripdetail.TripDetailActivity_;
import com.valberex.architecture.component.events.domain.Trip;
import com.valberex.architecture.component.events.model.SharableImage;
import com.valberex.architecture.component.events.model.TripDetailModel;
import com.valberex.architecture.component.events.model.TripSharableImageUrlModel;
import com.valberex.architecture.component.network.HeaderHelper;
import com.valberex.architecture.component.network.network.CacheResponseListener;
import com.valberex.architecture.component.network.network.CachingGetRequest;
import com.valberex.architecture.component.network.network.ValberexErrorListener;
import com.valberex.architecture.component.network.network.DeleteRequest;
import com.valberex.architecture.component.network.network.GetRequest;
import com.valberex.architecture.component.network.network.VolleyHandler;
import com.valberex.architecture.component.shared.BaseControllerFragment;
import com.valberex.architecture.component.shared.PolyUtil;
import com.valberex.architecture.component.shared.observable.ObservableListener;
import com.valberex.architecture.component.shared.topic.Topic;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;

public class TripDetailFragment extends BaseControllerFragment<TripDetailActivity_, TripDetailViewPresenter> implements TripDetailViewListener {

    /**
     * URL of the trip to load; it must be set before onActivityCreated, which passes it to the
     * request.
     */
    String tripDetailUrl;
    TripDetailModel tripDetailModel;
    HeaderHelper headerHelper;
    TripSharableImageUrlModel tripSharableImageUrlModel;
    VolleyHandler volleyHandler;

    /**
     * Shows the route only when a trip is loaded and has a polyline; otherwise the route is
     * hidden, so clearing the model hides it too.
     */
    private final ObservableListener tripRouteBinder = new ObservableListener() {
        @Override
        public void onDataChanged() {
            if (tripDetailModel.isDataAvailable() && tripDetailModel.getData().getPolyline() != null) {
                getPresenter().showTripRoute(tripDetailModel.getData());
            } else {
                getPresenter().hideTripRoute();
            }
        }
    };

    /**
     * Without data the presenter shows loading; once data arrives the statistics are filled in,
     * and pinTripDetails is called for trips without a polyline.
     */
    private final ObservableListener tripDetailsBinder = new ObservableListener() {
        @Override
        public void onDataChanged() {
            if (!tripDetailModel.isDataAvailable()) {
                getPresenter().showLoading();
            } else {
                showTripDetails(tripDetailModel.getData());
                if (tripDetailModel.getData().getPolyline() == null) {
                    getPresenter().pinTripDetails();
                }
            }
        }
    };

    /**
     * The graph needs a route and at least one height sample; for example, a trip with a polyline
     * but an empty heights array hides the graph.
     */
    private final ObservableListener tripGraphViewBinder = new ObservableListener() {
        @Override
        public void onDataChanged() {
            if (tripDetailModel.isDataAvailable()
                    && tripDetailModel.getData().getPolyline() != null
                    && tripDetailModel.getData().heights.length > 0) {
                showTripGraphView(tripDetailModel);
            } else {
                getPresenter().hideTripGraphView();
            }
        }
    };

    /**
     * The delete button appears only when the loaded trip's self link lists the DELETE method.
     */
    private final ObservableListener deleteButtonBinder = new ObservableListener() {
        @Override
        public void onDataChanged() {
            if (tripDetailModel.isDataAvailable() && tripDetailModel.getData().linkHasMethod("self", "DELETE")) {
                getPresenter().showDeleteButton();
            } else {
                getPresenter().hideDeleteButton();
            }
        }
    };

    /**
     * Handles failures of the share request: it logs, removes the overlay shown by onShareClicked,
     * reports to the presenter if one still exists, and refreshes the view.
     */
    private final ValberexErrorListener errorListener = (volleyError, requestError) -> {
        Utils.loge(requestError.toString() + " > " + volleyError.toString());
        hideProgressOverlay();
        if (getPresenter() != null) {
            getPresenter().notifyRequestFailed(requestError, volleyError.toString());
        }
        updateView();
    };

    @Override
    protected void bindModels() {
        // All four listeners watch the same model, so one setData or clear updates the route,
        // details, graph and delete button together.
        bind(tripDetailModel, deleteButtonBinder, tripDetailsBinder, tripGraphViewBinder, tripRouteBinder);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {

        super.onActivityCreated(savedInstanceState);

        // Clearing first puts every binder into its no-data branch, so data left from an earlier
        // trip is not shown while the new one loads.
        tripDetailModel.clear();

        volleyHandler.getRequestQueue().add(
                new CachingGetRequest<>(
                        tripDetailUrl,
                        Trip.class,
                        headerHelper.getHeaders(),
                        volleyHandler.getCacheStorage(),
                        new CacheResponseListener<Trip>() {
                            // Both the cached copy and the network response set the same two
                            // models, so whichever arrives later replaces the earlier data.
                            @Override
                            public void onCacheAvailable(Trip trip) {
                                tripDetailModel.setData(trip);
                                tripSharableImageUrlModel.setData(trip.getLink("shareable_image"));
                            }

                            @Override
                            public void onResponse(Trip response) {
                                tripDetailModel.setData(response);
                                tripSharableImageUrlModel.setData(response.getLink("shareable_image"));
                            }
                        },
                        (volleyError, requestError) -> {
                            // Load failures only notify the presenter, which may already be gone;
                            // a null volley error is reported as the text null.
                            if (getPresenter() != null) {
                                getPresenter().notifyRequestFailed(requestError, volleyError == null ? "null" : volleyError.toString());
                            }
                        }
                ));
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        getPresenter().onDestroy();
    }

    @Override
    public void onDeleteTripClicked() {
        // The deleting state stays visible until one of the two callbacks hides it.
        getPresenter().showDeletingTrip();
        volleyHandler.getRequestQueue().add(new DeleteRequest(tripDetailModel.getData().getLink("self"),
                                                              headerHelper.getHeaders(),
                                                              response -> {
                                                                  // Publishes the trip id to EVENT_DELETED
                                                                  // subscribers, then closes this screen.
                                                                  topicHandler.publish(Topic.EVENT_DELETED, Long.valueOf(tripDetailModel.getData().getId()));
                                                                  requireActivity().finish();
                                                                  getPresenter().hideDeletingTrip();
                                                              },
                                                              (volleyError, requestError) -> {
                                                                  if (getPresenter() != null) {
                                                                      getPresenter().notifyRequestFailed(requestError, volleyError.toString());
                                                                      getPresenter().hideDeletingTrip();
                                                                  }
                                                              }));
    }

    @Override
    public void onShareClicked() {
        showProgressOverlay();

        // Uses the URL stored when the trip loaded; a timezone header is added to the map returned
        // by headerHelper.
        String shareImageUrl = tripSharableImageUrlModel.getData();
        Map headers = headerHelper.getHeaders();

        Date date = Calendar.getInstance(TimeZone.getTimeZone("UST"), Locale.getDefault()).getTime();

        // The Z pattern formats the default zone's offset as a sign followed by hours and minutes,
        // for example +0200, which is sent as X-Timezone-Offset.
        SimpleDateFormat sdf2 = new SimpleDateFormat("Z", Locale.getDefault());
        String timeZone = sdf2.format(date);
        headers.put("X-Timezone-Offset", timeZone);

        // The query asks for four statistics in metric units; success goes to
        // shareTripRequestListener and failure to errorListener, and both hide the overlay.
        volleyHandler.getRequestQueue().add(
                new GetRequest<>(shareImageUrl + "?key=avgSpeed&key=distance&key=duration&key=maxSpeed&dataUnitSystem=metric", SharableImage.class, headers, shareTripRequestListener, errorListener)
        );
    }

    /**
     * Hides the overlay before opening the share chooser with the returned image.
     */
    private final Response.Listener shareTripRequestListener = (Response.Listener<SharableImage>) sharableImage -> {
        Utils.logd("Share response = " + sharableImage);
        hideProgressOverlay();
        shareImage(sharableImage);
    };

    @Override
    public void onMapReady() {
        // Runs the view update again once the map is ready.
        updateView();
    }

    private void showTripDetails(Trip trip) {
        // Keys are fixed labels for the presenter; each value joins a printed number and its unit
        // with one space, so a value 12 with unit km becomes 12 km.
        HashMap<String, String> map = new HashMap<>();
        map.put("DURATION",
                unitPrinter.printDuration(trip.getDurationInMillis()));
        map.put("DISTANCE",
                String.format("%s %s", unitPrinter.printLongDistance(trip.getDistanceInMeters().intValue()), unitPrinter.printLongDistanceUnit()));
        map.put("AVG_SPEED",
                String.format("%s %s", unitPrinter.printSpeed((int)(trip.getAvgSpeed() * (double) 1)), unitPrinter.printSpeedUnit()));
        map.put("MAX_SPEED",
                String.format("%s %s", unitPrinter.printSpeed((int)(trip.getMaxSpeed() * (double) 1)), unitPrinter.printSpeedUnit()));
        // intValue drops the fraction of ascent, descent and altitude values, for example 152.7
        // becomes 152, before unit formatting.
        map.put("TOT_ASCENT",
                String.format("%s %s", unitPrinter.printShortDistance(trip.getTotalAscent().intValue()), unitPrinter.printShortDistanceUnit()));
        map.put("TOT_DESCENT",
                String.format("%s %s", unitPrinter.printShortDistance(trip.getTotalDescent().intValue()), unitPrinter.printShortDistanceUnit()));
        map.put("MAX_ALTITUDE",
                String.format("%s %s", unitPrinter.printShortDistance(trip.getMaxAltitude().intValue()), unitPrinter.printShortDistanceUnit()));
        map.put("MIN_ALTITUDE",
                String.format("%s %s", unitPrinter.printShortDistance(trip.getMinAltitude().intValue()), unitPrinter.printShortDistanceUnit()));
        map.put("AVG_TORQUE",
                String.format("%s %s", unitPrinter.printTorque(trip.avgTorque()), unitPrinter.printTorqueUnit()));
        map.put("BAT_CONSUMPTION",
                String.format("%s %s", unitPrinter.printBatteryConsumption(trip.batConsumption()), unitPrinter.printPercentageUnit()));
        map.put("CAL_BURNED",
                String.format("%s %s", unitPrinter.printCalsBurned(trip.calBurned()), unitPrinter.printKCalUnit()));
        map.put("AVG_CADENCE",
                String.format("%s %s", unitPrinter.printAvgCadence(trip.avgCadence()), unitPrinter.printCadenceUnit()));
        map.put("TRIP_ECONOMY",
                String.format("%s %s", unitPrinter.printTripEconomy(trip.tripEconomy()), unitPrinter.printEconomyUnit()));
        map.put("CO2_SAVED",
                String.format("%s %s", unitPrinter.printCo2Saved(trip.co2Saved()), unitPrinter.printCo2Unit()));
        getPresenter().showTripDetails(map);
    }

    private void showTripGraphView(TripDetailModel trip) {
        if (trip.getHeights() != null) {
            int[] heightValues = new int[trip.getHeights().length];
            for (int i = 0, len = heightValues.length; i < len; i++) {
                // Each height is converted by unitPrinter and rounded to the nearest whole number,
                // so a converted 10.6 becomes 11.
                heightValues[i] = (int)Math.round((double)unitPrinter.convertShortDistance(trip.getHeights()[i]));
            }
            // Speeds and charge levels pass through unchanged, torque and cadence come from the
            // data map, and the polyline is decoded into points.
            getPresenter().showTripGraphView(heightValues, unitPrinter.printShortDistanceUnit(),
                                             trip.getSpeeds(), trip.getSocs(),
                                             trip.getTorques(getContext()), trip.getCadences(getContext()), PolyUtil.decode(trip.getData().getPolyline()));
        }
    }

    private void showProgressOverlay() {
        // The overlay belongs to the hosting activity's layout; when it is missing, showing and
        // hiding both do nothing.
        View progressLayout = getActivity().findViewById(R.id.trip_progress_bar_layout);
        if (progressLayout != null) {
            // bringToFront keeps the overlay above its sibling views.
            progressLayout.bringToFront();
            progressLayout.setVisibility(View.VISIBLE);
        }
    }

    private void hideProgressOverlay() {
        View progressLayout = getActivity().findViewById(R.id.trip_progress_bar_layout);
        if (progressLayout != null) {
            progressLayout.setVisibility(View.GONE);
        }
    }

    private void shareImage(SharableImage response) {
        // Sends the returned value as plain text through a chooser so the user picks the target
        // app.
        Intent shareIntent = new Intent(Intent.ACTION_SEND);
        shareIntent.setType("text/plain");
        shareIntent.putExtra(Intent.EXTRA_SUBJECT, "Title Of The Post");
        String sAux = response.value;
        shareIntent.putExtra(Intent.EXTRA_TEXT, sAux);
        startActivity(Intent.createChooser(shareIntent, "Share trip"));
    }
}
