/*
 * NewMapViewAction carrying an Int id, and data-class equality compares only that id.
 */
package com.valberex.arch.fragment.newmap

data class FetchRoutes(val id: Int) : NewMapViewAction()
