/*
 * Singleton NewMapViewAction with no fields, so every use shares one instance.
 */
package com.valberex.arch.fragment.newmap

internal object ResetCameraToOverview : NewMapViewAction()
