/*
 * Sealed root that MoveCameraTo and other map view actions extend.
 */
package com.valberex.arch.fragment.newmap

sealed class NewMapViewAction
