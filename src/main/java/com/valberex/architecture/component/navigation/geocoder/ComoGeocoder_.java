/*
 * Creates ComoGeocoder instances with their context already set. Each getInstance_ call builds a
 * new instance, keeping the context as passed, and rebind replaces that context later.
 */
package com.valberex.architecture.component.navigation.geocoder;

import android.content.Context;

public final class ComoGeocoder_
        extends ComoGeocoder {

    private Context context_;
    private Object rootFragment_;

    private ComoGeocoder_(Context context) {
        context_ = context;
        init_();
    }

    private ComoGeocoder_(Context context, Object rootFragment) {
        context_ = context;
        rootFragment_ = rootFragment;
        init_();
    }

    public static ComoGeocoder_ getInstance_(Context context) {
        return new ComoGeocoder_(context);
    }

    public static ComoGeocoder_ getInstance_(Context context, Object rootFragment) {
        return new ComoGeocoder_(context, rootFragment);
    }

    private void init_() {
        // Copies the context into the field that autocomplete reads its resources from.
        context = context_;
    }

    public void rebind(Context context) {
        context_ = context;
        init_();
    }

}
