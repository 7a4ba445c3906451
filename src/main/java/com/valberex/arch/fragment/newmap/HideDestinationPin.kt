/*
 * NewMapViewAction singleton with no payload, reused for every dispatch.
 */
package com.valberex.arch.fragment.newmap

object HideDestinationPin : NewMapViewAction()
