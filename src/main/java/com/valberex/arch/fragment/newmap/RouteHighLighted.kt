/*
 * NewMapEvent holding one Int id; two events with the same id are equal.
 */
package com.valberex.arch.fragment.newmap

internal data class RouteHighLighted(val id: Int) : NewMapEvent()
