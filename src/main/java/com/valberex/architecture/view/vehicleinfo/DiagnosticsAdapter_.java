/*
 * Supplies a DiagnosticsAdapter tied to a Context: the static getInstance_ methods are the only
 * way to create one, and init_ fills the superclass's layoutInflater and context fields from the
 * stored context.
 */
package com.valberex.architecture.view.vehicleinfo;

import android.content.Context;
import android.view.LayoutInflater;

public final class DiagnosticsAdapter_
        extends DiagnosticsAdapter
{

    private Context context_;
    private Object rootFragment_;

    private DiagnosticsAdapter_(Context context) {
        super();
        context_ = context;
        init_();
    }

    private DiagnosticsAdapter_(Context context, Object rootFragment) {
        super();
        context_ = context;
        rootFragment_ = rootFragment;
        init_();
    }

    public static DiagnosticsAdapter_ getInstance_(Context context) {
        return new DiagnosticsAdapter_(context);
    }

    public static DiagnosticsAdapter_ getInstance_(Context context, Object rootFragment) {
        return new DiagnosticsAdapter_(context, rootFragment);
    }

    private void init_() {
        layoutInflater = ((LayoutInflater) context_.getSystemService(Context.LAYOUT_INFLATER_SERVICE));
        context = context_;
    }

    /**
     * Repeats init_ for the new context, so the inflater is fetched again from it instead of
     * staying tied to the old one.
     */
    public void rebind(Context context) {
        context_ = context;
        init_();
    }

}
