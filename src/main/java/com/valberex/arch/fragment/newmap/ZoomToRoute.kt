/*
 * Singleton NewMapViewAction with no data; a single instance is shared.
 */
package com.valberex.arch.fragment.newmap

internal object ZoomToRoute : NewMapViewAction()
