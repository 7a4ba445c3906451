/*
 * NewMapEvent singleton without data that receivers distinguish purely by type.
 */
package com.valberex.arch.fragment.newmap

object FollowClicked : NewMapEvent()
