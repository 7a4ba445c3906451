/*
 * Stateless NewMapViewAction singleton with no payload, shared by every sender.
 */
package com.valberex.arch.fragment.newmap

object ClearAllRoutes : NewMapViewAction()
