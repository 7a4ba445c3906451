/*
 * Subclass that fills the inherited context field. Both getInstance_ overloads construct a
 * separate object, and init_ copies the stored context_ into context. As a result, no instance is
 * shared between callers.
 */
package com.valberex.architecture;

import android.content.Context;

public final class UnitPrinterHandler_
    extends UnitPrinterHandler
{

    private Context context_;
    private Object rootFragment_;

    private UnitPrinterHandler_(Context context) {
        context_ = context;
        init_();
    }

    /**
     * The two-argument form also keeps rootFragment_; context is set the same way as in the
     * one-argument form.
     */
    private UnitPrinterHandler_(Context context, Object rootFragment) {
        context_ = context;
        rootFragment_ = rootFragment;
        init_();
    }

    /**
     * Each call returns a new instance.
     */
    public static UnitPrinterHandler_ getInstance_(Context context) {
        return new UnitPrinterHandler_(context);
    }

    public static UnitPrinterHandler_ getInstance_(Context context, Object rootFragment) {
        return new UnitPrinterHandler_(context, rootFragment);
    }

    /**
     * Runs at the end of both constructors, so context is set before getInstance_ returns.
     */
    private void init_() {
        context = context_;
    }

}
