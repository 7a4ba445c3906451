/*
 * User actions passed from the navigation info view to its controller: address search and
 * selection, route highlighting, cancelling a route calculation, starting navigation, and leaving
 * it, which is first requested and then confirmed.
 */
package com.valberex.architecture.component.navigation.info.fragment;

import com.valberex.architecture.component.navigation.domain.MyAddress;
import com.valberex.architecture.component.navigation.routecalculator.RouteDetails;

public interface NavigationInfoViewListener {

    void onCancelSearchClicked();

    void onRouteHighlighted(RouteDetails route);

    void onCancelRouteCalculationClicked();

    void onAddressSearchTextChanged(String query);

    void onAddressSelectedBySearch(MyAddress myAddress);

    void onStartClicked();

    void onExitNavigationClicked();

    void onExitNavigationConfirmed();
}
