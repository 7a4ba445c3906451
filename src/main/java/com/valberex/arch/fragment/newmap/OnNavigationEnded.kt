/*
 * Singleton NewMapEvent with no data, so one shared instance serves each use.
 */
package com.valberex.arch.fragment.newmap

internal object OnNavigationEnded : NewMapEvent()
