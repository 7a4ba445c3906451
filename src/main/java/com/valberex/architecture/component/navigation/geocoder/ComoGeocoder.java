/*
 * Turns typed text and a current location into candidate addresses using Mapbox autocomplete
 * geocoding. geocode passes the text to searchAddresses, which builds a cold Observable. On
 * subscription, autocomplete sends one request limited to ten results, confined to a box about 500
 * km across each side of the location and ranked by closeness to it. The results are mapped to
 * MyAddress objects and sorted nearest first. The context must be set before subscribing, because
 * the access token and base URL are read from its string resources.
 */
package com.valberex.architecture.component.navigation.geocoder;

import android.content.Context;
import android.util.Pair;

import com.valberex.architecture.R;
import com.valberex.architecture.Utils;
import com.valberex.architecture.component.navigation.domain.MyAddress;
import com.valberex.architecture.component.shared.LatLng;
import com.mapbox.api.geocoding.v5.MapboxGeocoding;
import com.mapbox.api.geocoding.v5.models.CarmenFeature;
import com.mapbox.api.geocoding.v5.models.GeocodingResponse;
import com.mapbox.geojson.Point;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ComoGeocoder implements GeoCoder {

    /**
     * Mean Earth radius, used to turn the search radius into an angle.
     */
    private static final double EARTH_RADIUS_IN_KM = 6371f;
    /**
     * Half the width of the search box, in each direction from the location.
     */
    private static final long SEARCH_RADIUS_IN_KM = 500;
    private static final double MAX_ADDRESS_SEARCH_DISTANCE_METERS = 500000;

    /**
     * A null value makes getString throw inside subscribe, so the subscriber receives onError.
     */
    Context context;

    @Override
    public Observable<List<MyAddress>> geocode(CharSequence constraint, LatLng latLng) {
        // A null constraint throws here, before any Observable exists.
        GeoCodeTask geocodeTask = new GeoCodeTask(constraint, latLng);
        return geocodeTask.doInBackground();
    }

    private Observable<List<MyAddress>> searchAddresses(String constraint, LatLng latLng) {
        // Nothing runs until subscription, and each subscriber triggers its own request.
        return autocomplete(constraint, latLng, 10)
                .map(list -> toMyAddressList(list))
                .map(list -> sortAddressesByDistance(list, latLng));
    }

    private List<MyAddress> toMyAddressList(List<CarmenFeature> carmenFeatures) {
        ArrayList<MyAddress> addresses = new ArrayList<>();
        // Null or empty input yields an empty list.
        if (carmenFeatures != null && carmenFeatures.size() != 0) {
            for (CarmenFeature result : carmenFeatures) {
                addresses.add(
                        new MyAddress(result.placeName(),
                                new LatLng(result.center().latitude(), result.center().longitude())));
            }
        }
        return addresses;
    }

    private List<MyAddress> sortAddressesByDistance(List<MyAddress> sourceAddresses, final LatLng currentLoc) {
        // Sorts the list in place and returns it; both distances are recomputed on every
        // comparison.
        Collections.sort(sourceAddresses, (address, otherAddress) -> {
            double distance1 = Utils.calculateDistance(address.getPosition().latitude, address.getPosition().longitude, currentLoc.latitude, currentLoc.longitude);
            double distance2 = Utils.calculateDistance(otherAddress.getPosition().latitude, otherAddress.getPosition().longitude, currentLoc.latitude, currentLoc.longitude);
            return Double.compare(distance1, distance2);
        });
        return sourceAddresses;
    }

    private boolean addressIsCloserThanThreshold(LatLng currentLoc, double addressLatitude, double addressLongitude) {
        if (currentLoc == null || Utils.calculateDistance(currentLoc.latitude, currentLoc.longitude, addressLatitude, addressLongitude) < MAX_ADDRESS_SEARCH_DISTANCE_METERS) {
            return true;
        }
        return false;
    }

    private Observable<List<CarmenFeature>> autocomplete(String query, LatLng currentLatLng, int size) {
        return Observable.create(new ObservableOnSubscribe<List<CarmenFeature>>() {
            @Override
            public void subscribe(final ObservableEmitter<List<CarmenFeature>> observer) throws Exception {
                // Bounding box given by its southwest and northeast points
                Pair<Point, Point> boundingBox = getBoundingBox(currentLatLng);

                // bbox restricts matches to the box, while proximity ranks matches nearer the
                // location higher.
                MapboxGeocoding mapboxGeocoding = MapboxGeocoding.builder()
                        .accessToken(context.getString(R.string.mapbox_access_token))
                        .baseUrl(context.getString(R.string.mapbox_base_url))
                        .bbox(boundingBox.first, boundingBox.second)
                        .proximity(toPoint(currentLatLng))
                        .limit(size)
                        .autocomplete(true)
                        .query(query)
                        .build();

                mapboxGeocoding.enqueueCall(new Callback<GeocodingResponse>() {
                    @Override
                    public void onResponse(Call<GeocodingResponse> call, Response<GeocodingResponse> response) {
                        // A missing response body is treated as no results.
                        List<CarmenFeature> results = response.body() == null ? new ArrayList<>() : response.body().features();
                        // An empty match list is reported as an error rather than an empty list,
                        // so subscribers see onError when nothing matches.
                        if (results.size() > 0) {
                            observer.onNext(results);
                            observer.onComplete();
                        } else {
                            // No results were found for the request.
                            Utils.logd("onResponse: No result found");
                            observer.onError(new Throwable("No address found"));
                        }
                    }

                    @Override
                    public void onFailure(Call<GeocodingResponse> call, Throwable throwable) {
                        // The stack trace is printed, then the failure is forwarded to the
                        // subscriber unchanged.
                        throwable.printStackTrace();
                        observer.onError(throwable);
                    }
                });
            }
        });

    }

    private Point toPoint(LatLng source) {
        // Point takes longitude first, the reverse of LatLng's order.
        return Point.fromLngLat(source.longitude, source.latitude);
    }

    private Pair<Point, Point> getBoundingBox(LatLng latLng) {
        // Converts the radius to an angle: 500 / 6371 ≈ 0.0785 rad ≈ 4.50°. Longitude is widened
        // by 1 / cos(latitude) because meridians converge. For example, at latitude 45 the box
        // spans about 40.50 to 49.50 in latitude and ±6.36° in longitude.
        double radius = SEARCH_RADIUS_IN_KM / EARTH_RADIUS_IN_KM;
        double lat1 = latLng.latitude - Math.toDegrees(radius);
        double lng1 = latLng.longitude - Math.toDegrees(radius / Math.cos(Math.toRadians(latLng.latitude)));
        double lat2 = latLng.latitude + Math.toDegrees(radius);
        double lng2 = latLng.longitude + Math.toDegrees(radius / Math.cos(Math.toRadians(latLng.latitude)));
        // The first point is the southwest corner and the second the northeast, matching the order
        // passed to bbox.
        return new Pair<>(Point.fromLngLat(lng1, lat1), Point.fromLngLat(lng2, lat2));
    }

    /**
     * Holds one query's text and location; doInBackground returns the Observable without
     * subscribing, so no request is sent here.
     */
    private class GeoCodeTask {

        private final LatLng latLng;
        private final CharSequence constraint;

        GeoCodeTask(CharSequence constraint, LatLng latLng) {
            this.constraint = constraint;
            this.latLng = latLng;
        }

        protected Observable<List<MyAddress>> doInBackground() {
            return searchAddresses(constraint.toString(), latLng);
        }
    }
}
