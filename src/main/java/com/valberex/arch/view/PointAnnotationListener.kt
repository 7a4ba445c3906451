package com.valberex.arch.view

/**
 * Implement to track which point annotations are on screen.
 */
interface PointAnnotationListener {

    /**
     * Called when the camera changes, with the on-screen visibility of each point annotation by id.
     */
    fun annotationVisibleOnCameraChanged(idsAndVisibilitiesMap: Map<Long, Boolean>)
}
