/*
 * Creates an Injectable by reflection and passes it the AppComponent, so its fields are filled
 * before the caller gets it.
 */
package com.valberex.bluetooth.library.internal.system.injection;

import com.valberex.bluetooth.library.internal.system.Injectable;

import java.util.Objects;

final class CreateAndInjectHelper {

    static <T extends Injectable<C>, C> T createAndInject(Class<T> clazz, AppComponent appComponent) {
        try {
            // raw type so the component can be passed regardless of C
            Injectable newObj = clazz.newInstance();
            Objects.requireNonNull(newObj).inject(appComponent);
            return (T) newObj;
        } catch (InstantiationException | IllegalAccessException e) {
            e.printStackTrace();
            throw new RuntimeException(e);
        }
    }
}
