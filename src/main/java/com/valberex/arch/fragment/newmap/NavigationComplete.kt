package com.valberex.arch.fragment.newmap

/**
 * Event that represents the navigation is complete
 */
object NavigationComplete : NewMapEvent()
