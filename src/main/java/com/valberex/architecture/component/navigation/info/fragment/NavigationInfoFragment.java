/*
 * Drives the navigation info panel. A destination comes either from a passed position or from
 * address search; the fragment then asks the route calculator for routes and switches the
 * presenter between search, route-details and navigation views. onActivityCreated clears the
 * shared route models, seeds the start point from the current location, and then opens the search
 * or starts a calculation at once. Address search takes matches from the stored search history and
 * fills the list with geocoder results up to five in total. Shared model changes arrive through
 * binders registered in bindModels, and route results arrive through the RouteCalculatorListener
 * callbacks, which report outcomes to the fragment listener.
 */
package com.valberex.architecture.component.navigation.info.fragment;

import android.os.Bundle;
import android.text.TextUtils;

import com.valberex.architecture.Utils;
import com.valberex.architecture.activity.main.MainActivity;
import com.valberex.architecture.component.location.model.LocationModel;
import com.valberex.architecture.component.navigation.ValberexNavigationComponent;
import com.valberex.architecture.component.navigation.NavigationPersistentStorage_;
import com.valberex.architecture.component.navigation.domain.MyAddress;
import com.valberex.architecture.component.navigation.domain.SearchMyAddress;
import com.valberex.architecture.component.navigation.geocoder.ComoGeocoder;
import com.valberex.architecture.component.navigation.model.NavigationInfoModel;
import com.valberex.architecture.component.navigation.model.NavigationStateModel;
import com.valberex.architecture.component.navigation.model.NextTurnInfoModel;
import com.valberex.architecture.component.navigation.model.RouteCalculationAddressModel;
import com.valberex.architecture.component.navigation.model.RouteCalculationDestinationModel;
import com.valberex.architecture.component.navigation.model.RouteCalculationStartModel;
import com.valberex.architecture.component.navigation.reversegeocoder.GoogleReverseGeocoder;
import com.valberex.architecture.component.navigation.routecalculator.MapboxRouteCalculator;
import com.valberex.architecture.component.navigation.routecalculator.RouteCalculatorListener;
import com.valberex.architecture.component.navigation.routecalculator.RouteDetails;
import com.valberex.architecture.component.shared.BaseControllerFragment;
import com.valberex.architecture.component.shared.LatLng;
import com.valberex.architecture.component.shared.observable.Observable;
import com.valberex.architecture.component.shared.observable.ObservableListener;
import com.valberex.architecture.component.shared.topic.Topic;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

public class NavigationInfoFragment
        extends BaseControllerFragment<NavigationInfoFragmentListener, NavigationInfoViewPresenter>
        implements NavigationInfoViewListener, RouteCalculatorListener
{
    /**
     * Straight-line limit in metres between start and destination; 300000 m is 300 km, and beyond
     * it onDestinationSet reports the destination as too far instead of calculating.
     */
    private static final int MAX_DISTANCE_FOR_ROUTE_CALCULATION = 300000; // meters

    // arguments
    LatLng destinationLatLng; // optional if destination already set

    // components
    ValberexNavigationComponent valberexNavigationComponent;
    /**
     * Stores the address search history as one JSON string, read and rewritten whole by the
     * history helpers.
     */
    NavigationPersistentStorage_ persistentStorage;

    // models
    RouteCalculationDestinationModel routeCalculationDestinationModel;
    RouteCalculationAddressModel routeCalculationAddressModel;
    RouteCalculationStartModel routeCalculationStartModel;
    NavigationStateModel navigationStateModel;
    NavigationInfoModel navigationInfoModel;
    NextTurnInfoModel nextTurnInfoModel;
    LocationModel locationModel;
    ArriveModel arriveModel;

    // repositories
    MapboxRouteCalculator routeCalculator;
    GoogleReverseGeocoder reverseGeocoder;
    ComoGeocoder geocoder;
    /**
     * Set on the first completion callback and never reset in this class, so later
     * onRouteCalculationComplete calls on the same instance are ignored.
     */
    private boolean routeCalculationComplete;
    /**
     * Subscription to the latest geocoder request; it is disposed before each new query and on
     * detach so that stale results do not reach the presenter.
     */
    private Disposable sub;

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // only clear models at the beginning
        navigationInfoModel.clear();
        routeCalculationStartModel.clear();
        routeCalculationDestinationModel.clear();
        routeCalculationAddressModel.clear();
        // Registers for route results before any calculation below can start.
        routeCalculator.setListener(this);
        // Without a location fix there is no start point, so the panel is hidden and the user is
        // notified instead.
        if (locationModel.isDataAvailable()) {
            routeCalculationStartModel.setData(new LatLng(locationModel.getData().getLatitude(), locationModel.getData().getLongitude()));
            // With no destination argument the user must choose one, so the search field opens
            // together with the keyboard.
            if (destinationLatLng == null) {
                getPresenter().showAddressSearch();
                getPresenter().openKeyboard();
            } else {
                // Calculation starts at once from the argument; the address text comes later from
                // reverse geocoding and fills the address model asynchronously.
                onDestinationSet(destinationLatLng);
                reverseGeocoder.requestAddress(destinationLatLng, (address, lng) -> {
                    routeCalculationAddressModel.setData(address);
                });
            }
        } else {
            getListener().hideNavigationInfoFragment();
            getPresenter().notifyLocationNotAvailable();
        }
    }

    @Override
    protected void bindModels() {
        bind(nextTurnInfoModel, nextTurnInfoBinder);
        // Binding both the destination and address models means the shown address refreshes when
        // either changes, for example when reverse geocoding finishes after the destination was
        // set.
        bind(new Observable[]{routeCalculationDestinationModel, routeCalculationAddressModel}, destinationAddressBinder);
        bind(navigationStateModel, navigationStateBinder);
        bind(navigationInfoModel, nextTurnDistanceBinder);
        bind(arriveModel, arriveBinder);
    }

    @Override
    public void onCancelSearchClicked() {
        getListener().hideNavigationInfoFragment();
    }

    @Override
    public void onRouteHighlighted(RouteDetails route) {
        // Publishes the highlighted route's id on the ROUTE_HIGHLIGHTED topic for its subscribers.
        topicHandler.publish(Topic.ROUTE_HIGHLIGHTED, route.getId());
    }

    @Override
    public void onCancelRouteCalculationClicked() {
        getListener().hideNavigationInfoFragment();
    }

    @Override
    public void onDetach() {
        // Disposes any pending geocoder request before detaching; the shared destination model is
        // then cleared.
        if (sub != null) {
            sub.dispose();
        }
        super.onDetach();
        routeCalculationDestinationModel.clear();
    }

    @Override
    public void onAddressSearchTextChanged(String query) {
        // Matching is a case-insensitive substring test in the default locale over history sorted
        // by search count, keeping the first three hits; e.g. query "main" matches both "Main
        // Street" and "Maine Ave".
        ArrayList<MyAddress> results = new ArrayList<>();
        for (MyAddress address : getAddressSearchHistory()) {
            if (address.getAddress().toLowerCase(Locale.getDefault()).contains(query.toLowerCase(Locale.getDefault()))) {
                results.add(address);
            }
            if (results.size() == 3) {
                break;
            }
        }
        if ((5 - results.size()) == 0) {
            getPresenter().displayAddressSuggestions(results);
            return;
        }

        // query the geocoder and display the results
        if (sub != null) {
            sub.dispose();
        }
        // The geocoder gets the start position along with the query; its results are appended
        // after the history hits until the list holds five.
        sub = geocoder.geocode(query, routeCalculationStartModel.getData())
                    .subscribe(addresses -> {
                for (MyAddress address : addresses) {
                    results.add(address);
                    if (results.size() == 5) {
                        break;
                    }
                }
                getPresenter().displayAddressSuggestions(results);
            }, new Consumer<Throwable>() {
                @Override
                public void accept(Throwable throwable) throws Exception {
                    Utils.loge(throwable.getMessage());
                    throwable.fillInStackTrace();
                    getPresenter().displayAddressSuggestions(results);
                }
            });
    }

    @Override
    public void onAddressSelectedBySearch(MyAddress myAddress) {
        // Records the choice in history before setting the address text, then runs the same
        // distance check and calculation as a passed destination.
        addAddressToSearchHistory(myAddress);
        routeCalculationAddressModel.setData(myAddress.getAddress());
        onDestinationSet(myAddress.getPosition());
    }

    /**
     * Requires a start point. E.g. a start and destination 350 km apart exceed the 300 km limit,
     * so the panel hides and the user hears it is too far; at 12 km the destination is stored,
     * calculation starts with the component's routing mode, and progress is shown.
     */
    private void onDestinationSet(LatLng objLatLng) {
        // only calculate route if location is available
        if (routeCalculationStartModel.isDataAvailable()) {
            // routes cannot be calculated if distance to destination is too large
            if (Utils.calculateDistance(objLatLng.latitude, objLatLng.longitude, routeCalculationStartModel.getData().latitude, routeCalculationStartModel.getData().longitude)
                    > MAX_DISTANCE_FOR_ROUTE_CALCULATION) {
                getListener().hideNavigationInfoFragment();
                getPresenter().notifyDestinationTooFar();
            } else {
                // The destination model is set only once calculation really starts;
                // destinationAddressBinder uses it to switch from search to address display.
                routeCalculationDestinationModel.setData(objLatLng);
                routeCalculator.startRouteCalculation(getContext(), routeCalculationStartModel.getData(), objLatLng, valberexNavigationComponent.getRoutingMode());
                getPresenter().showCalculatingRouteProgress();
            }
        } else {
            getListener().hideNavigationInfoFragment();
            getPresenter().notifyLocationNotAvailable();
        }
    }

    @Override
    public void onStartClicked() {
        // Hides route details and lets the listener begin navigation.
        getPresenter().hideRouteDetails();
        Utils.logd("startNavigation");
        getListener().onNavigationStarted();
    }

    @Override
    public void onExitNavigationClicked() {
        getPresenter().showExitNavigationConfirmationDialog();
    }

    @Override
    public boolean onBackPressed() {
        // While navigating, back asks for exit confirmation and consumes the press; otherwise it
        // returns false and leaves the press unhandled.
        if (navigationStateModel.getData()) {
            onExitNavigationClicked();
            return true;
        }
        return false;
    }

    @Override
    public void onExitNavigationConfirmed() {
        Utils.logd("stopNavigation");
        // Stopping is delegated to the listener; arriveBinder also reaches this without showing a
        // dialog.
        getListener().onStopNavigationRequested();
    }

    /**
     * A null parse result, as with nothing stored, starts a new one-entry list. An entry with
     * identical address text has its count raised instead of a duplicate being added; e.g.
     * choosing "Main Street" a third time raises its count from 2 to 3. Each change writes the
     * whole list back as JSON.
     */
    private void addAddressToSearchHistory(MyAddress myAddress) {
        List<SearchMyAddress> addresses = new Gson().fromJson(persistentStorage.addressSearchHistory().get(), new TypeToken<List<SearchMyAddress>>(){}.getType());
        if (addresses == null) {
            ArrayList<SearchMyAddress> list = new ArrayList<>();
            list.add(new SearchMyAddress(myAddress));
            persistentStorage.edit().addressSearchHistory().put(new Gson().toJson(list)).apply();
        } else {
            for (SearchMyAddress address : addresses) {
                if (TextUtils.equals(address.getAddress(), myAddress.getAddress())) {
                    address.setSearchCount(address.getSearchCount() + 1);
                    persistentStorage.edit().addressSearchHistory().put(new Gson().toJson(addresses)).apply();
                    return;
                }
            }
            addresses.add(new SearchMyAddress(myAddress));
            persistentStorage.edit().addressSearchHistory().put(new Gson().toJson(addresses)).apply();
        }
    }

    /**
     * Sorts by descending search count so the most used addresses are matched first; e.g. counts
     * 1, 4, 2 become 4, 2, 1. An empty list is returned when nothing parses.
     */
    private List<SearchMyAddress> getAddressSearchHistory() {
        List<SearchMyAddress> addresses = new Gson().fromJson(persistentStorage.addressSearchHistory().get(), new TypeToken<List<SearchMyAddress>>(){}.getType());
        if (addresses == null) {
            return new ArrayList<>();
        } else {
            Collections.sort(addresses, (address1, address2) -> Integer.compare(address2.getSearchCount(), address1.getSearchCount()));
        }
        return addresses;
    }

    /**
     * Forwards progress toward the next instruction only once navigation info exists.
     */
    private final ObservableListener nextTurnDistanceBinder = () -> {
        if (navigationInfoModel.isDataAvailable()) {
            getPresenter().setPercentageToNextAdvice(navigationInfoModel.getData().getPercentageToNextAdvice());
        }
    };

    /**
     * Last arrival value seen by arriveBinder, so a stop request fires only when the value changes
     * to true, not on every notification.
     */
    Boolean lastArriveValue = false;

    /**
     * Stops navigation on the change to arrived; a repeated true leaves lastArriveValue as it is
     * and does nothing.
     */
    private final ObservableListener arriveBinder = () -> {
        if (lastArriveValue != arriveModel.getData()) {
            lastArriveValue = arriveModel.getData();
            if (arriveModel.getData()) {
                onExitNavigationConfirmed();
            }
        }
    };

    /**
     * True means navigating, which shows turn info; false shows the route calculation view.
     */
    private final ObservableListener navigationStateBinder = () -> {
        if (navigationStateModel.getData()) {
            getPresenter().showNavigationInfo();
        } else {
            getPresenter().showRouteCalculationInfo();
        }
    };

    /**
     * Shows the address text once a destination is set; a cleared destination, as after a failed
     * calculation, returns to the search view.
     */
    private final ObservableListener destinationAddressBinder = () -> {
        if (routeCalculationDestinationModel.isDataAvailable()) {
            getPresenter().showDestinationAddress(routeCalculationAddressModel.getData());
        } else {
            getPresenter().showAddressSearch();
        }
    };

    /**
     * Skips updates until a next-turn instruction exists, then shows its maneuver and next street
     * name.
     */
    private final ObservableListener nextTurnInfoBinder = () -> {
        if (!nextTurnInfoModel.isDataAvailable()) {
            return;
        }
        getPresenter().setRouteAngle(nextTurnInfoModel.getData().primaryManeuver);
        getPresenter().setNextStreetName(nextTurnInfoModel.getData().getNextStreetName());
    };

    @Override
    public void onRouteCalculationComplete(List<RouteDetails> routeDetails) {
        // Only the first result per fragment instance is handled.
        if (routeCalculationComplete) {
            return;
        }
        getPresenter().hideCalculatingRouteProgress();
        routeCalculationComplete = true;
        // if route details couldn't be calculated, display a message
        if (routeDetails.size() == 0) {
            getPresenter().notifyNoRoutesFound();
            getListener().hideNavigationInfoFragment();
        } else {
            // Listener and presenter are null-checked; if the fragment is detached getActivity
            // returns null, and the routes are then neither drawn nor listed.
            if (getListener() != null) {
                getListener().onRouteCalculationComplete();
            }
            if (getPresenter() != null) {
                getPresenter().hideCalculatingRouteProgress();
                // populate the route calculation strings
                for (RouteDetails rd : routeDetails) {
                    populateRouteDetailStrings(rd);
                }
                // update map to display routes
                MainActivity activity = (MainActivity) getActivity();
                if (activity != null) {
                    activity.setRoutes(routeDetails);
                    getPresenter().showRouteDetails(routeDetails);
                }
            }
        }
    }

    /**
     * Formats each metric as value then unit through unitPrinter: total distance uses the
     * long-distance unit, while ascent, descent and the elevation extremes use the short-distance
     * unit.
     */
    private void populateRouteDetailStrings(RouteDetails rd) {
        rd.setDistanceString(String.format("%s %s", unitPrinter.printLongDistance(rd.getDistanceInMeters()), unitPrinter.printLongDistanceUnit()));
        rd.setTotalAscentString(String.format("%s %s", unitPrinter.printShortDistance(rd.getTotalAscentInMeters()), unitPrinter.printShortDistanceUnit()));
        rd.setTotalDescentString(String.format("%s %s", unitPrinter.printShortDistance(rd.getTotalDescentInMeters()), unitPrinter.printShortDistanceUnit()));
        rd.setHighestPointString(String.format("%s %s", unitPrinter.printShortDistance(rd.getHighestPointInMeters()), unitPrinter.printShortDistanceUnit()));
        rd.setLowestPointString(String.format("%s %s", unitPrinter.printShortDistance(rd.getLowestPointInMeters()), unitPrinter.printShortDistanceUnit()));
    }

    @Override
    public void onRouteCalculationFailed() {
        getPresenter().hideCalculatingRouteProgress();
        getPresenter().notifyRouteCalculationFailed();
        // cancel the destination
        routeCalculationDestinationModel.setData(null);
        if (getListener() != null) {
            getListener().onRouteCalculationComplete();
        }
    }
}
