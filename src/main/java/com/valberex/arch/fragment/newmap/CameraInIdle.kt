/*
 * Stateless NewMapEvent singleton, so receivers can match it by identity.
 */
package com.valberex.arch.fragment.newmap

object CameraInIdle : NewMapEvent()
