/*
 * Stateless NewMapEvent singleton: one shared instance is reused and never constructed anew.
 */
package com.valberex.arch.fragment.newmap

object CameraFollowing : NewMapEvent()
