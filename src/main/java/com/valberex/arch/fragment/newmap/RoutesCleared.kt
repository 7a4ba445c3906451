/*
 * Singleton NewMapEvent with no payload, so one instance serves each use.
 */
package com.valberex.arch.fragment.newmap

internal object RoutesCleared : NewMapEvent()
