package com.valberex.arch.view

/**
 * Registered and removed through MapController's surface-ready listener methods.
 */
interface SurfaceReadyListener {

    /**
     * Called when the map layout is ready and the map has created a surface view.
     */
    fun onSurfaceReady()
}
