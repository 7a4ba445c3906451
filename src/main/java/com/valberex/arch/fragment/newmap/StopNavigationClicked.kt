/*
 * Singleton NewMapEvent with no payload; each use shares the same object.
 */
package com.valberex.arch.fragment.newmap

internal object StopNavigationClicked : NewMapEvent()
