/*
 * Builds GoogleReverseGeocoder instances and hands them a Context through the inherited context
 * field. Unlike the model singletons, each getInstance_ call returns a new object.
 */
package com.valberex.architecture.component.navigation.reversegeocoder;

import android.content.Context;

public final class GoogleReverseGeocoder_
    extends GoogleReverseGeocoder
{

    private Context context_;
    private Object rootFragment_;

    private GoogleReverseGeocoder_(Context context) {
        context_ = context;
        init_();
    }

    private GoogleReverseGeocoder_(Context context, Object rootFragment) {
        context_ = context;
        rootFragment_ = rootFragment;
        init_();
    }

    public static GoogleReverseGeocoder_ getInstance_(Context context) {
        return new GoogleReverseGeocoder_(context);
    }

    public static GoogleReverseGeocoder_ getInstance_(Context context, Object rootFragment) {
        return new GoogleReverseGeocoder_(context, rootFragment);
    }

    private void init_() {
        // Copies the stored context into the inherited context field.
        context = context_;
    }

    /**
     * Swaps in a new context and re-runs init_, so that the inherited field follows it.
     */
    public void rebind(Context context) {
        context_ = context;
        init_();
    }

}
