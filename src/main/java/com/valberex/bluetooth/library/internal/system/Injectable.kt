package com.valberex.bluetooth.library.internal.system

import com.valberex.bluetooth.library.internal.system.injection.AppComponent

/**
 * Provides function for injecting the [AppComponent] to it's dependencies
 */
internal interface Injectable<C> {
    /**
     * Hands over the shared AppComponent so the implementer can obtain its dependencies.
     */
    fun inject(component: AppComponent)
}
