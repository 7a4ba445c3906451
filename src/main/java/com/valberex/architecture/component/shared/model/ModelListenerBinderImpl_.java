/*
 * Builds binders with nothing to inject. Each getInstance_ call returns a new instance that stores
 * the given context and, optionally, a root fragment, and rebind only replaces the stored context.
 */
package com.valberex.architecture.component.shared.model;

import android.content.Context;

public final class ModelListenerBinderImpl_
    extends ModelListenerBinderImpl
{

    private Context context_;
    private Object rootFragment_;

    private ModelListenerBinderImpl_(Context context) {
        context_ = context;
        init_();
    }

    private ModelListenerBinderImpl_(Context context, Object rootFragment) {
        context_ = context;
        rootFragment_ = rootFragment;
        init_();
    }

    public static ModelListenerBinderImpl_ getInstance_(Context context) {
        // No caching takes place here, so each caller gets its own binding map.
        return new ModelListenerBinderImpl_(context);
    }

    public static ModelListenerBinderImpl_ getInstance_(Context context, Object rootFragment) {
        return new ModelListenerBinderImpl_(context, rootFragment);
    }

    public void rebind(Context context) {
        context_ = context;
        init_();
    }

    private void init_() {
    }

}
