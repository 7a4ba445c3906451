/*
 * NewMapEvent carrying one Boolean, is3D, and only it drives equality and copy.
 */
package com.valberex.arch.fragment.newmap

data class Map3DStyleChanged(val is3D: Boolean) : NewMapEvent()
