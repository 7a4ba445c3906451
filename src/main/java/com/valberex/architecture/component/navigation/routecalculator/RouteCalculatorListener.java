/*
 * Gets the list of calculated routes, or notice that the calculation failed.
 */
package com.valberex.architecture.component.navigation.routecalculator;

import java.util.List;

public interface RouteCalculatorListener {

    void onRouteCalculationComplete(List<RouteDetails> routeDetails);

    void onRouteCalculationFailed();
}
