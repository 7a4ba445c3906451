/*
 * Declares the view operations the navigation info fragment calls: switching between address
 * search, route calculation and navigation views, showing route and turn details, toggling
 * calculation progress, and notices for missing location, failed or empty calculations and distant
 * destinations. Implementations render these; the fragment makes the decisions.
 */
package com.valberex.architecture.component.navigation.info.fragment;

import com.valberex.architecture.component.navigation.domain.MyAddress;
import com.valberex.architecture.component.navigation.routecalculator.RouteDetails;
import com.mapbox.navigation.ui.maneuver.model.PrimaryManeuver;

import java.util.ArrayList;
import java.util.List;

public interface NavigationInfoViewPresenter {
    void setRouteAngle(PrimaryManeuver primaryManeuver);
    void showDestinationAddress(String destinationAddress);
    void showNavigationInfo();
    void showRouteCalculationInfo();
    void hideRouteDetails();
    void setNextStreetName(String street);
    void setPercentageToNextAdvice(float percentageToNext);
    void showRouteDetails(List<RouteDetails> routeDetails);
    void openKeyboard();
    void notifyLocationNotAvailable();
    void notifyNoRoutesFound();
    /**
     * Receives at most five suggestions, with history matches first.
     */
    void displayAddressSuggestions(ArrayList<MyAddress> addresses);
    void showAddressSearch();
    void showExitNavigationConfirmationDialog();
    void showCalculatingRouteProgress();
    void hideCalculatingRouteProgress();
    void notifyRouteCalculationFailed();
    void notifyDestinationTooFar();
}
