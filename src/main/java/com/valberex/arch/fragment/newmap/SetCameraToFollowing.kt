/*
 * Singleton NewMapViewAction with no fields; references compare equal because only one exists.
 */
package com.valberex.arch.fragment.newmap

internal object SetCameraToFollowing : NewMapViewAction()
