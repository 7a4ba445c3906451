/*
 * NewMapEvent singleton with no payload, a separate type from FollowClicked.
 */
package com.valberex.arch.fragment.newmap

object FollowClickedWhileFollowing : NewMapEvent()
