/*
 * Records a ride while running as an Android service. A start command resets the trip model,
 * stamps the start time, starts a one-second timer for power samples and elapsed duration, and
 * subscribes to vehicle metrics joined with accepted GPS fixes. Location model changes must pass
 * an accuracy check and a 50 m spacing check before they are pushed into locationBehaviorSubject.
 * Each new location, paired with the latest metric values, is saved as a trip point and the
 * distance is recomputed. While a client is bound the notification is removed; when the last
 * client unbinds outside a configuration change, the service goes foreground with a distance and
 * duration notification.
 */
package com.valberex.architecture.component.triprecording.service;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.content.res.Configuration;
import android.location.Location;
import android.os.Binder;
import android.os.IBinder;

import com.valberex.arch.component.NotificationComponent;
import com.valberex.architecture.Utils;
import com.valberex.architecture.cmbtWrapper.CMBTWrapper;
import com.valberex.architecture.component.location.model.LocationModel;
import com.valberex.architecture.component.shared.BaseService;
import com.valberex.architecture.component.shared.LatLng;
import com.valberex.architecture.component.shared.observable.ObservableListener;
import com.valberex.architecture.component.shared.topic.Topic;
import com.valberex.architecture.component.triprecording.domain.RecordedTrip;
import com.valberex.architecture.component.triprecording.model.TripRecordingModel;
import com.valberex.architecture.component.triprecording.model.TripRecordingStateModel;
import com.valberex.architecture.standinModels.Metric;
import com.valberex.architecture.standinModels.VehicleDataModel;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.ObservableTransformer;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposables;
import io.reactivex.functions.Predicate;
import io.reactivex.subjects.BehaviorSubject;

import java.util.Timer;
import java.util.TimerTask;

import timber.log.Timber;

public class TripRecordingService extends BaseService {

    /**
     * Period and initial delay of the timer that samples power and refreshes the trip duration.
     */
    private static final long UPDATE_RATE_MILLIS = 1000;
    /**
     * A fix is pushed only if it lies strictly farther than this from the last stored point, so a
     * fix exactly 50 m away is skipped.
     */
    private static final float MIN_DISTANCE_BETWEEN_TWO_POINTS_IN_METERS = 50F;
    /**
     * Fixes whose reported accuracy radius exceeds this are dropped; an accuracy of exactly 50 m
     * is still accepted.
     */
    private static final float MIN_ACCURACY_FOR_VALID_LOCATION_IN_METERS = 50f;
    private Timer timer;
    /**
     * Holds every metric subscription and listener removal made by the service, and all of them
     * are released together in onDestroy.
     */
    private CompositeDisposable disposable = new CompositeDisposable();

    protected TripRecordingStateModel tripRecordingStateModel;

    protected LocationModel locationModel;

    protected TripRecordingModel tripRecordingModel;

    protected CMBTWrapper cmbtWrapper;

    protected NotificationComponent notificationComponent;

    /**
     * Returned from onBind so a client in the same process can reach this service instance
     * directly.
     */
    public class TripRecordingServiceBinder extends Binder {
        public TripRecordingService getService() {
            // Return this instance so clients can call public methods
            return TripRecordingService.this;
        }
    }

    // Binder given to clients
    private final TripRecordingServiceBinder localBinder = new TripRecordingServiceBinder();
    private NotificationManager notificationManager;
    /**
     * Set by onConfigurationChanged so the next onUnbind does not switch to foreground; onRebind
     * clears it again.
     */
    private boolean configurationChange = false;

    @Override
    public void onCreate() {
        super.onCreate();
        notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
    }

    @Override
    public synchronized int onStartCommand(Intent intent, int flags, int startId) {
        Utils.logd("onStartCommand");
        // A null intent, as given when the system restarts a sticky service, leaves the trip
        // untouched and asks to stay sticky.
        if (intent == null) return START_STICKY;

        // Marks recording as active before the trip data is cleared and the start is published.
        tripRecordingStateModel.setData(true);

        clearTripData();
        topicHandler.publish(Topic.TRIP_RECORDING_STARTED);
        // The start time must be set after clearTripData, so that the duration and the per-point
        // times count from this start.
        setTripStartTime();
        timer = new Timer();
        // Runs on the Timer's own background thread, first after one second and then every second,
        // until onDestroy cancels it.
        timer.scheduleAtFixedRate(new TimerTask() {
            @Override
            public void run() {
                addPowerInstance();
                updateTripDuration();
            }
        }, UPDATE_RATE_MILLIS, UPDATE_RATE_MILLIS);

        observe();

        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        Timber.d("called");
        // A client is now attached, so the foreground notification is no longer needed.
        stopForegroundAndNotification();
        serviceRunningInForeground = false;
        return localBinder;
    }

    @Override
    public void onRebind(Intent intent) {
        Timber.d("called");
        stopForegroundAndNotification();
        this.serviceRunningInForeground = false;
        this.configurationChange = false;
        super.onRebind(intent);
    }

    /**
     * True only between an onUnbind that went foreground and the next bind or destroy; it decides
     * whether model changes refresh the foreground notification.
     */
    private boolean serviceRunningInForeground = false;

    private void stopForegroundAndNotification() {
        if (this.serviceRunningInForeground) {
            // Passing true removes the ongoing notification together with the foreground state.
            this.stopForeground(true);
            notificationComponent.removeTripRecordingNotification();
        }
        // Called in every case with null values, even when the service was not in the foreground.
        notificationComponent.notifyAllNotifications(null, null, null);
    }

    @Override
    public boolean onUnbind(Intent intent) {
        Timber.d("called");
        // Client unbound: keep recording as a foreground service unless this is a configuration change
        if (!this.configurationChange) {
            Timber.d("Start foreground service");
            startForegroundAndNotify();
            this.serviceRunningInForeground = true;
        }
        // Returning true makes the system call onRebind instead of onBind when a client binds
        // again.
        return true;
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        this.configurationChange = true;
    }

    private void clearTripData() {
        tripRecordingModel.clear();
        Utils.logd("clearTripData latlong size = " + tripRecordingModel.latLngsSize() + " polyline = " + (tripRecordingModel.isDataAvailable() ? tripRecordingModel.getData().polyline : "NO DATA"));
    }

    /**
     * Has no initial value, so combineLatest below emits nothing until the first accepted location
     * is pushed; after that it replays the latest fix to new subscribers.
     */
    BehaviorSubject<Location> locationBehaviorSubject = BehaviorSubject.create();

    private void observe() {
        Utils.logd("TRIPTEST observe");

        // combineLatest emits whenever any source emits, once all seven have emitted at least
        // once. The metric streams emit at once (0 if no data), so the location stream is the
        // gate.
        disposable.add(Observable.combineLatest(
                cmbtWrapper.get(Metric.state_of_charge)
                        .compose(mapAndStart("state_of_charge")),
                cmbtWrapper.get(Metric.speed)
                        .compose(mapAndStart("speed")),
                cmbtWrapper.get(Metric.rider_torque)
                        .compose(mapAndStart("rider_torque")),
                cmbtWrapper.get(Metric.cadence)
                        .compose(mapAndStart("cadence")),
                cmbtWrapper.get(Metric.power)
                        .compose(mapAndStart("power")),
                cmbtWrapper.get(Metric.rider_power)
                        .compose(mapAndStart("rider_power")),
                locationBehaviorSubject,
                (state_of_charge, speed, rider_torque, cadence, power, rider_power, location) -> {
                    return new LocationUpdateDataPoint(state_of_charge, speed, rider_torque, cadence, power, rider_power, location);
                })
                .filter(new Predicate<LocationUpdateDataPoint>() {
                    private Location lastLocation;

                    @Override
                    public boolean test(LocationUpdateDataPoint locationUpdateDataPoint) {
                        boolean equals = locationUpdateDataPoint.location.equals(this.lastLocation);
                        if (!equals) {
                            lastLocation = locationUpdateDataPoint.location;
                        }
                        return !equals;
                    }
                })
                .subscribe((LocationUpdateDataPoint point) -> {
                    Utils.logd("TRIPTEST Saving trip point " + point.location);
                    saveTripPoint(point);
                }));
    }

    /**
     * Called each second from the timer thread. It rebuilds the trip via prepareData, then stores
     * the milliseconds elapsed since the start time; a start 5,000 ms ago gives a duration of
     * 5000.
     */
    private void updateTripDuration() {
        tripRecordingModel.prepareData(getApplicationContext());
        RecordedTrip currentTrip = tripRecordingModel.getData();
        int duration = (int) (System.currentTimeMillis() - tripRecordingModel.getData().getStartTime());
        currentTrip.setDuration(duration);
        tripRecordingModel.setData(currentTrip);
    }

    /**
     * Reads the trip, changes it and writes it back, so the model sees a setData carrying the new
     * start time.
     */
    private void setTripStartTime() {
        RecordedTrip currentTrip = tripRecordingModel.getData();
        currentTrip.setStartTime(System.currentTimeMillis());
        tripRecordingModel.setData(currentTrip);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Marks recording inactive before the timer and subscriptions are stopped.
        tripRecordingStateModel.setData(false);

        if (timer != null) {
            timer.cancel();
            timer.purge();
        }

        // After dispose, any disposable added to this composite later is disposed at once.
        disposable.dispose();
        stopForegroundAndNotification();
    }

    @Override
    protected void bindModels() {
        // Listen for model changes
        bind(new com.valberex.architecture.component.shared.observable.Observable[]{this.tripRecordingStateModel, this.tripRecordingModel}, this.tripNotificationBinder);
        bind(this.locationModel, this.locationBinder);
        // The max-speed listener is set up once here by a direct call, not through a model
        // binding.
        this.maxSpeedBinder.onDataChanged();
    }

    /**
     * On recording state or trip changes, refreshes the foreground notification if the service is
     * in the foreground, and leaves foreground once recording is off.
     */
    private final ObservableListener tripNotificationBinder = new ObservableListener() {
        @Override
        public void onDataChanged() {
            if (tripRecordingStateModel.getData()) {
                if (serviceRunningInForeground) {
                    startForegroundAndNotify();
                }
            } else {
                stopForegroundAndNotification();
            }
        }
    };

    /**
     * Reads one current power value and appends it to the trip's samples, or appends 0 when the
     * model has no data; take(1) ends the subscription after that value.
     */
    private void addPowerInstance() {
        disposable.add(cmbtWrapper.get(Metric.power).take(1).subscribe(model -> tripRecordingModel.powerInstancesForEccCalc.add(model.isDataAvailable() ? model.getData() : 0D)));
    }

    private void addNewTripPoint(Location location) {
        locationBehaviorSubject.onNext(location);
    }

    /**
     * Turns a stream of VehicleDataModel objects into a stream of their numeric values and logs
     * each value under the given name.
     */
    private ObservableTransformer<? super VehicleDataModel, Double> mapAndStart(String name) {
        return observable -> observable.flatMap((VehicleDataModel model) -> modelToRx(model))
                .doOnNext(d -> Utils.logd("TRIPTEST " + name + " > " + String.valueOf(d)));
    }

    /**
     * Emits the model's value at once (0 if it has none), then each later value while data is
     * available; the listener is removed when the subscriber disposes. The one-slot array lets the
     * same listener instance be both added and removed from inside the lambdas.
     */
    private ObservableSource<Double> modelToRx(VehicleDataModel vehicleDataModel) {
        final ObservableListener[] observableListeners = new ObservableListener[1];
        return Observable.create(emitter -> {
            emitter.onNext(vehicleDataModel.isDataAvailable() ? vehicleDataModel.getData() : 0D);
            observableListeners[0] = () -> {
                if (vehicleDataModel.isDataAvailable()) {
                    emitter.onNext(vehicleDataModel.getData());
                }
            };
            vehicleDataModel.addListener(observableListeners[0]);
            emitter.setCancellable(() -> vehicleDataModel.removeListener(observableListeners[0]));
        });
    }

    /**
     * Synchronized so that points saved from different threads do not interleave their appends to
     * the parallel lists.
     */
    private synchronized void saveTripPoint(LocationUpdateDataPoint locationUpdateDataPoint) {
        tripRecordingModel.latLngsAdd(new LatLng(locationUpdateDataPoint.location.getLatitude(), locationUpdateDataPoint.location.getLongitude()));

        RecordedTrip tripData = tripRecordingModel.getData();

        // Elapsed milliseconds are cut to whole seconds. Start 10,900 ms and now 12,100 ms gives
        // 1 s.
        tripData.getTimes().add((int) ((System.currentTimeMillis() - tripData.getStartTime()) / 1000));
        // Math.round rounds half up, so a charge of 67.5 is stored as 68.
        tripData.getSocs().add((int) Math.round(locationUpdateDataPoint.state_of_charge));
        tripData.getSpeeds().add(locationUpdateDataPoint.speed);

        tripRecordingModel.addTorque(locationUpdateDataPoint.rider_torque);
        tripRecordingModel.addCadence(locationUpdateDataPoint.cadence);
        tripRecordingModel.addPower(locationUpdateDataPoint.power);
        tripRecordingModel.addRiderPower(locationUpdateDataPoint.rider_power);

        // Distance is recomputed over every stored point on each save. The sum is kept as a double
        // and cut to whole meters only once: legs of 60.9 m and 60.9 m give 121 (from 121.8).
        double totalDistance = 0;
        for (int j = 1; j < tripRecordingModel.latLngsSize(); j++) {
            LatLng lastP = tripRecordingModel.latLngsGet(j);
            LatLng lastsLatLng = tripRecordingModel.latLngsGet(j - 1);
            totalDistance += Utils.calculateDistance(lastsLatLng.latitude, lastsLatLng.longitude, lastP.latitude, lastP.longitude);
        }

        tripData.setDistance((int) totalDistance);
        tripRecordingModel.setData(tripData);
    }

    /**
     * Needs at least one stored point; the caller checks latLngsSize() first.
     */
    private double getDistanceFromLastLatLng(android.location.Location location) {
        // Calculate the distance from the last lat/long
        return Utils.calculateDistance(location.getLatitude(), location.getLongitude(), tripRecordingModel.latLngsGet(tripRecordingModel.latLngsSize() - 1).latitude,
                tripRecordingModel.latLngsGet(tripRecordingModel.latLngsSize() - 1).longitude);
    }

    private void startForegroundAndNotify() {
        String distance = unitPrinter.printLongDistance(tripRecordingModel.getData().getDistanceInMeters());
        String units = unitPrinter.printLongDistanceUnit();
        String duration = unitPrinter.printDuration(tripRecordingModel.getData().getDurationInMillis());
        notificationComponent.notifyAllNotifications(distance, units, duration);
        Notification notification = notificationComponent.createTripRecordingNotification(distance, units, duration);
        // Called both when first going foreground and on each refresh; reusing id 200000 replaces
        // the same notification.
        startForeground(200000, notification);
    }

    /**
     * For each speed model the metric stream gives, adds a listener that raises the stored max
     * speed when a higher value arrives, and queues the listener's removal in the shared
     * disposable. Example: with a stored max of 24.0, a value of 25.5 sets it to 25.5, while 23.0
     * leaves it unchanged.
     */
    private final ObservableListener maxSpeedBinder = new ObservableListener() {
        @Override
        public void onDataChanged() {
            disposable.add(cmbtWrapper.get(Metric.speed).subscribe(model -> {
                ObservableListener maxSpeedListener = () -> {
                    if ((model.isDataAvailable()) && (tripRecordingModel.getData().getMaxSpeedInKmH() < model.getData())) {
                        tripRecordingModel.setMaxSpeed(model.getData());
                    }
                };
                model.addListener(maxSpeedListener);
                disposable.add(Disposables.fromAction(() -> model.removeListener(maxSpeedListener)));
            }));
        }
    };

    /**
     * Checks run in order: data present, then accuracy, then spacing. Example: a fix with 30 m
     * accuracy lying 62 m from the last point is pushed, one with 80 m accuracy is dropped, and
     * one 40 m from the last point is skipped.
     */
    private final ObservableListener locationBinder = new ObservableListener() {
        @Override
        public void onDataChanged() {
            Utils.logd("KLTest location point changed");
            if (!locationModel.isDataAvailable()) {
                Utils.logd("KLTest location point no data");
                return;
            }

            if (locationModel.getData().getAccuracy() > MIN_ACCURACY_FOR_VALID_LOCATION_IN_METERS) {
                Utils.logd("KLTest location point rejected for accuracy");
                return;
            }
            // The empty check runs first, so getDistanceFromLastLatLng is never called when no
            // points are stored.
            if (tripRecordingModel.latLngsSize() == 0 || (getDistanceFromLastLatLng(locationModel.getData()) > MIN_DISTANCE_BETWEEN_TWO_POINTS_IN_METERS)) {
                Utils.logd("KLTest location point added : " + locationModel.getData());
                addNewTripPoint(locationModel.getData());
            } else {
                Utils.logd("KLTest location not adding tripRecordingModel.latLngsSize() : " + tripRecordingModel.latLngsSize() + " dist diff : " + getDistanceFromLastLatLng(locationModel.getData()) + " min : " + MIN_DISTANCE_BETWEEN_TWO_POINTS_IN_METERS);
            }
        }
    };

    /**
     * Immutable snapshot of the latest metric values together with the fix that triggered it.
     */
    static class LocationUpdateDataPoint {
        public final Double state_of_charge;
        public final Double speed;
        public final Double rider_torque;
        public final Double cadence;
        public final Double power;
        public final Double rider_power;
        public final Location location;

        public LocationUpdateDataPoint(Double state_of_charge, Double speed, Double rider_torque, Double cadence, Double power, Double rider_power, Location location) {

            this.state_of_charge = state_of_charge;
            this.speed = speed;
            this.rider_power = rider_power;
            this.rider_torque = rider_torque;
            this.cadence = cadence;
            this.power = power;
            this.location = location;
        }
    }
}
