/*
 * Singleton NewMapViewAction with no data, so every reference points to one object.
 */
package com.valberex.arch.fragment.newmap

internal object StartNavigation : NewMapViewAction()
