/*
 * Gives access to the shared AppComponent that performs dependency injection.
 */
package com.valberex.bluetooth.lite.internal.system;

import com.valberex.bluetooth.lite.internal.system.injection.AppComponent;

public interface ComponentOwner {
    AppComponent getAppComponent();
}
