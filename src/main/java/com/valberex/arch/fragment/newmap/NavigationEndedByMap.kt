package com.valberex.arch.fragment.newmap

/**
 * This action notifies that
 * navigation has ended
 */
object NavigationEndedByMap : NewMapViewAction()
