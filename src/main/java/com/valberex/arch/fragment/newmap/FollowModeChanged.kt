/*
 * NewMapEvent holding one Boolean, follow, which alone decides equality and copy.
 */
package com.valberex.arch.fragment.newmap

data class FollowModeChanged(val follow: Boolean) : NewMapEvent()
