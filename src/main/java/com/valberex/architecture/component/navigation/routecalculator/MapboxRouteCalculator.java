/*
 * Requests cycling routes, with alternatives, between two points through Mapbox Navigation, then
 * adds elevation data to each route before handing them to the RouteCalculator base.
 * startRouteCalculation sends the route request and arms a 20-second timeout on a Handler. Router
 * failure, cancellation or the timeout reports failure, while returned routes flow into
 * onRouteCalculationCompleted. That step runs an RxJava pipeline that samples up to 100 positions
 * per route, fetches their heights over Volley, builds RouteDetails and adds them all on the main
 * thread. The collaborators must be injected and afterInject run before any calculation starts.
 */
package com.valberex.architecture.component.navigation.routecalculator;

import android.content.Context;
import android.os.Handler;

import com.android.volley.VolleyError;
import com.valberex.architecture.R;
import com.valberex.arch.ConstantsKt;
import com.valberex.arch.component.CoMapboxNavigation;
import com.valberex.architecture.Utils;
import com.valberex.architecture.component.network.HeaderHelper;
import com.valberex.architecture.component.network.network.GetRequest;
import com.valberex.architecture.component.network.network.RequestError;
import com.valberex.architecture.component.network.network.VolleyHandler;
import com.valberex.architecture.component.settings.model.UnitSet;
import com.valberex.architecture.component.settings.model.UserUnitsModel;
import com.valberex.architecture.component.shared.LatLng;
import com.valberex.architecture.component.shared.PolyUtil;
import com.valberex.architecture.component.shared.model.ApiKeyModel;
import com.google.gson.reflect.TypeToken;
import com.mapbox.api.directions.v5.DirectionsCriteria;
import com.mapbox.api.directions.v5.models.DirectionsRoute;
import com.mapbox.api.directions.v5.models.RouteOptions;
import com.mapbox.geojson.Point;
import com.mapbox.navigation.base.route.RouterCallback;
import com.mapbox.navigation.base.route.RouterFailure;
import com.mapbox.navigation.base.route.RouterOrigin;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.ObservableSource;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Function;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;

public class MapboxRouteCalculator extends RouteCalculator {


    /**
     * A float, so the sampling step can be fractional. It also caps how many positions are sent
     * for heights.
     */
    private static final float MAX_LAT_LONG_SAMPLES = 100;

    /**
     * 20000 ms allowed for the router to answer before the calculation is reported as failed.
     */
    private static final long CALCULATION_TIMEOUT = TimeUnit.SECONDS.toMillis(20);

    /**
     * This field and the four collaborators below are assigned by the subclass's init_ before
     * afterInject runs.
     */
    CoMapboxNavigation coMapboxNavigation;

    VolleyHandler volleyHandler;
    HeaderHelper headerHelper;
    ApiKeyModel apiKeyModel;
    UserUnitsModel userUnitsModel;
    /**
     * The latest heights pipeline. It is disposed when a new calculation starts, so results of a
     * superseded request are not added.
     */
    private Disposable heightsDisposable;
    /**
     * Set from a string resource on each calculation and read when a heights request URL is built.
     */
    private String heightsUrl;
    /**
     * Created in afterInject; it carries the timeout runnable and is cleared when the router
     * answers.
     */
    private Handler handler;
    /**
     * Runs only if no router callback has cleared the handler within CALCULATION_TIMEOUT.
     */
    private final Runnable timeoutCalculationRunnable = () -> {
        Utils.loge("onFailure getting route timeout");
        notifyCalculationFailed();
    };

    void afterInject() {
        // new Handler() binds to the current thread's Looper, so the instance must be built on a
        // thread that has one.
        handler = new Handler();
    }


    @Override
    public void startRouteCalculation(Context context,final LatLng start, LatLng destination, String routingMode) {
        super.startRouteCalculation(context, start, destination, routingMode);
        // Drops any heights lookup still running for the previous calculation.
        if (heightsDisposable != null) {
            heightsDisposable.dispose();
        }
        heightsUrl = context.getString(R.string.heights_url);
        // The coordinate list is the start, then the destination, each converted to a
        // longitude-first Point.
        List<Point> list = new ArrayList<>();
        list.add(LatLngToPoint(start));
        list.add(LatLngToPoint(destination));

        // Asks for the cycling profile, full geometry with steps, banner and voice instructions in
        // the user's units, alternative routes, and speed, duration and distance annotations.
        coMapboxNavigation.getMapboxNavigationInstance(context, ConstantsKt.simulateNavigation)
                .requestRoutes(
                        RouteOptions.builder()
                                .profile(DirectionsCriteria.PROFILE_CYCLING)
                                .overview(DirectionsCriteria.OVERVIEW_FULL)
                                .steps(true)
                                .user("mapbox")
                                .baseUrl(context.getString(R.string.mapbox_base_url))
                                .accessToken(context.getString(R.string.mapbox_access_token))
                                .requestUuid("")
                                .coordinates(list)
                                .bannerInstructions(true)
                                .voiceInstructions(true)
                                .voiceUnits(getVoiceUnits())
                                .alternatives(true)
                                .annotationsList(Arrays.asList(DirectionsCriteria.ANNOTATION_SPEED,
                                        DirectionsCriteria.ANNOTATION_DURATION,
                                        DirectionsCriteria.ANNOTATION_DISTANCE)).build(),
                        new RouterCallback() {
                            @Override
                            public void onRoutesReady(List<? extends DirectionsRoute> list, RouterOrigin routerOrigin) {
                                Utils.logd(" routeCalc Complete" + list);
                                // Passes the routes on for elevation lookup, then clears the
                                // pending timeout.
                                onRouteCalculationCompleted(list, start);
                                handler.removeCallbacksAndMessages(null);
                            }

                            @Override
                            public void onFailure(List<RouterFailure> list, RouteOptions routeOptions) {
                                Utils.logd(" routeCalc Failure " + list.toString());
                                // Failure and cancellation both end the calculation as failed and
                                // clear the timeout.
                                notifyCalculationFailed();
                                handler.removeCallbacksAndMessages(null);
                            }

                            @Override
                            public void onCanceled(RouteOptions routeOptions, RouterOrigin routerOrigin) {
                                Utils.logd(" routeCalc Failure");
                                notifyCalculationFailed();
                                handler.removeCallbacksAndMessages(null);
                            }
                        }
                );

        // Posted after the request is issued and fires only if no callback has cleared the handler
        // first.
        handler.postDelayed(timeoutCalculationRunnable, CALCULATION_TIMEOUT);
    }

    private String getVoiceUnits() {
        // A km/h speed setting selects metric voice units; any other speed unit selects imperial.
        if (userUnitsModel.getData().speedUnit == UnitSet.SPEED_KMH) {
            return DirectionsCriteria.METRIC;
        } else {
            return DirectionsCriteria.IMPERIAL;
        }
    }

    private Point LatLngToPoint(LatLng start) {
        // Point takes longitude first, so the LatLng order is swapped here.
        return Point.fromLngLat(start.longitude, start.latitude);
    }

    private void onRouteCalculationCompleted(List<? extends DirectionsRoute> skRouteInfo, final LatLng start) {
        // A null or empty route list counts as failure, so the elevation step does not start.
        if (skRouteInfo == null || skRouteInfo.isEmpty()) {
            notifyCalculationFailed();
            return;
        }

        // fromArray emits the whole list as one item, and flatMapIterable splits it into single
        // routes.
        heightsDisposable = Observable.fromArray(skRouteInfo)
                .flatMapIterable(skRouteInfo1 -> skRouteInfo1)
                .flatMap(new Function<DirectionsRoute, ObservableSource<?extends RouteDetailsResponse>>() {
                    @Override
                    public ObservableSource<? extends RouteDetailsResponse> apply(final DirectionsRoute routeIn) throws Exception {
                        return getHeighsAndVals(routeIn);
                    }
                })
                .timeout(15, TimeUnit.SECONDS)

                .map(response -> new RouteDetails(start, response.route.hashCode(), response.route, createPoints(response.vals, response.heights), distToSpeed(response.route.distance())))
                .toList()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(routeDetails -> {
                    Utils.logd("route composition completed");
                    addRoutes(routeDetails);
                    notifyCalculationComplete();
                }, throwable -> {
                    Utils.loge("route composition error " + throwable);
                    throwable.printStackTrace();
                    notifyCalculationFailed();
                });

    }

    /**
     * Wraps one heights request in an Observable; nothing is sent until it is subscribed, and each
     * subscription sends its own request.
     */
    public Observable<RouteDetailsResponse> getHeighsAndVals(final DirectionsRoute routeIn) {
        return Observable.create(new ObservableOnSubscribe<RouteDetailsResponse>() {
            @Override
            public void subscribe(final ObservableEmitter<RouteDetailsResponse> observer) throws Exception {

                // A route whose hashCode is already registered completes empty, so it is skipped
                // rather than fetched again.
                if (isRouteWithIdAdded(routeIn.hashCode())) {
                    observer.onComplete();
                    return;
                }


                // The route geometry is decoded and thinned to at most 100 positions, then
                // re-encoded as a polyline for the query string.
                final List<LatLng> vals = getSamplePositionsForElevationsCalc(Utils.geoToPoly(routeIn.geometry()));
                String encoded = PolyUtil.encode(vals);
                // The query is heightsUrl + /heights?polyline=<encoded>&apiKey=<key>, sent with
                // the shared headers and parsed as a list of doubles.
                GetRequest<ArrayList<Double>> request = new GetRequest<ArrayList<Double>>(heightsUrl + "/heights?polyline=" + encoded + "&apiKey=" + apiKeyModel.getData(), new TypeToken<ArrayList<Double>>() {
                }, headerHelper.getHeaders(), (ArrayList<Double> response) -> {
                    // Emits the route with its sampled positions and their heights, then
                    // completes.
                    observer.onNext(new RouteDetailsResponse(routeIn, vals, response));
                    observer.onComplete();

                }, (VolleyError error, RequestError errorCode) -> {
                    // An error is forwarded only while the emitter is not disposed, so it is not
                    // forwarded after the pipeline has been disposed.
                    if (!observer.isDisposed())
                        observer.onError(error);
                });
                // Enqueued on the Volley queue; the callbacks above resolve the Observable.
                volleyHandler.getRequestQueue().add(request);
            }
        });

    }


    private List<RouteDetails.RouteDetailPoint> createPoints(List<LatLng> vals, ArrayList<Double> response) {
        // Points are paired by index and cut to the shorter list, so 100 positions and 98 heights
        // give 98 points. Each height is rounded, so 12.6 becomes 13.
        int min = Math.min(vals.size(), response.size());
        List<RouteDetails.RouteDetailPoint> routeDetailPoints = new ArrayList<RouteDetails.RouteDetailPoint>();
        for (int i = 0; i < min; i++) {
            routeDetailPoints.add(new RouteDetails.RouteDetailPoint(vals.get(i), (int) Math.round(response.get(i))));
        }
        return routeDetailPoints;
    }

    // Picks evenly spaced route points, at most MAX_LAT_LONG_SAMPLES, for the height lookup
    private List<LatLng> getSamplePositionsForElevationsCalc(String geoToPoly) {
        List<LatLng> fullPos = PolyUtil.decode(geoToPoly);
        List<LatLng> samplePos = new ArrayList<LatLng>();

        // An empty geometry yields an empty list.
        if (fullPos.size() < 1)
            return samplePos;

        // The step is 1 below 100 points, otherwise size/100. For example, 250 points give a step
        // of 2.5, which picks indices 0, 2, 5, 7, 10 and so on, 100 in all; exactly 100 points
        // give a step of 1.
        float sampleEveryN = fullPos.size() < MAX_LAT_LONG_SAMPLES ? 1 : fullPos.size() / MAX_LAT_LONG_SAMPLES;

        // Reached only above 10000 points; the step is held at 100, and the size check below stops
        // adding after 100 picks.
        if (sampleEveryN > MAX_LAT_LONG_SAMPLES) {
            Utils.loge("Error, sampleEveryN too large");
            sampleEveryN = MAX_LAT_LONG_SAMPLES;
        }

        // The cast truncates the float index, so fractional steps round down.
        for (float i = 0; i < fullPos.size(); i += sampleEveryN) {
            if (samplePos.size() < MAX_LAT_LONG_SAMPLES)
                samplePos.add(fullPos.get((int) i));
        }
        return samplePos;
    }

    /**
     * Carries one route with its sampled positions and the heights returned for them, which
     * createPoints pairs by index.
     */
    private class RouteDetailsResponse {
        final DirectionsRoute route;
        final List<LatLng> vals;
        final ArrayList<Double> heights;

        public RouteDetailsResponse(DirectionsRoute routeIn, List<LatLng> vals, ArrayList<Double> response) {
            this.route = routeIn;
            this.vals = vals;
            this.heights = response;
        }
    }
}
