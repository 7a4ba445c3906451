/*
 * Creates a new OverlayFragmentManager for each getInstance_ call and sets its activity when the
 * context is a MainActivity; otherwise it logs a warning and activity stays unset.
 */
package com.valberex.architecture.activity.main;

import android.content.Context;
import android.util.Log;

public final class OverlayFragmentManager_ extends OverlayFragmentManager {

    private Context context_;

    private Object rootFragment_;

    private OverlayFragmentManager_(Context context) {
        context_ = context;
        init_();
    }

    private OverlayFragmentManager_(Context context, Object rootFragment) {
        context_ = context;
        rootFragment_ = rootFragment;
        init_();
    }

    public static OverlayFragmentManager_ getInstance_(Context context) {
        return new OverlayFragmentManager_(context);
    }

    public static OverlayFragmentManager_ getInstance_(Context context, Object rootFragment) {
        return new OverlayFragmentManager_(context, rootFragment);
    }

    private void init_() {
        if (context_ instanceof MainActivity) {
            activity = ((MainActivity) context_);
        } else {
            Log.w("OverlayFragmentManager_", ("Due to Context class " + context_.getClass().getSimpleName()) + ", the @RootContext MainActivity won't be populated");
        }
    }

    /**
     * Points an existing instance at another context and re-runs the same MainActivity check, so
     * activity keeps its old value if the new context is not a MainActivity.
     */
    public void rebind(Context context) {
        context_ = context;
        init_();
    }

}
