/*
 * Sealed base with no members, so a `when` over its subclasses can be exhaustive.
 */
package com.valberex.arch.fragment.newmap

sealed class MapBleEvent
