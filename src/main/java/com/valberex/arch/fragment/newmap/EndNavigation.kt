/*
 * NewMapViewAction singleton with no data: one instance is reused everywhere.
 */
package com.valberex.arch.fragment.newmap

object EndNavigation : NewMapViewAction()
