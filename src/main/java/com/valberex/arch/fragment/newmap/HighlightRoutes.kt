/*
 * NewMapViewAction carrying a RouteDetails list, and equality compares the lists element by
 * element.
 */
package com.valberex.arch.fragment.newmap

import com.valberex.architecture.component.navigation.routecalculator.RouteDetails

data class HighlightRoutes(val routeDetails: List<RouteDetails>) : NewMapViewAction()
