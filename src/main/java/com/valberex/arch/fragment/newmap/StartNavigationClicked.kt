/*
 * Singleton NewMapEvent with no fields, so one instance serves each use.
 */
package com.valberex.arch.fragment.newmap

internal object StartNavigationClicked : NewMapEvent()
