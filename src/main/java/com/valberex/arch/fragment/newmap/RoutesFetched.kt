/*
 * NewMapEvent carrying a RouteDetails list and an Int id; equality compares both.
 */
package com.valberex.arch.fragment.newmap

import com.valberex.architecture.component.navigation.routecalculator.RouteDetails

internal data class RoutesFetched(val routes: List<RouteDetails>, val id: Int) : NewMapEvent()
