package com.valberex.bluetooth.library.internal.system

import com.valberex.bluetooth.library.internal.system.injection.AppComponent

/**
 * Base for CMBT components in order to allow injection
 */
internal interface ComponentOwner {
    /**
     * [AppComponent] used for injection
     */
    val appComponent: AppComponent?
}
