/*
 * Marks a class that receives its dependencies from an AppComponent.
 */
package com.valberex.bluetooth.lite.internal.system;

import com.valberex.bluetooth.lite.internal.system.injection.AppComponent;

public interface Injectable<C> {

    void inject(AppComponent component);
}
