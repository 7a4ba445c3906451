/*
 * Sealed root that NewDestination and NavigationComplete extend as map events.
 */
package com.valberex.arch.fragment.newmap

sealed class NewMapEvent
