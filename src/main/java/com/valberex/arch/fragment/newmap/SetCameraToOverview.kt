/*
 * Singleton NewMapViewAction with no data, shared as one instance.
 */
package com.valberex.arch.fragment.newmap

internal object SetCameraToOverview : NewMapViewAction()
