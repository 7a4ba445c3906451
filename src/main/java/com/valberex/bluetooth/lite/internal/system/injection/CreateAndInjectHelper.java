/*
 * Creates an Injectable by reflection and hands it the component before returning it, so callers
 * only ever receive an instance whose dependencies are already set.
 */
package com.valberex.bluetooth.lite.internal.system.injection;

import com.valberex.bluetooth.lite.internal.system.Injectable;

final class CreateAndInjectHelper {

    /**
     * clazz needs an accessible no-arg constructor.
     */
    static <T extends Injectable<C>, C> T createAndInject(Class<T> clazz, AppComponent component) {
        try {
            final T injectable = clazz.newInstance();
            injectable.inject(component);
            return injectable;
        } catch (InstantiationException | IllegalAccessException e) {
            // Reflection failures are printed and then rethrown unchecked, so callers don't have
            // to handle checked exceptions.
            e.printStackTrace();
            throw new RuntimeException(e);
        }
    }
}
