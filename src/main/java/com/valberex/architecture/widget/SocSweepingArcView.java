package com.valberex.architecture.widget;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;

/**
 * Waits 500 ms before each sweep starts. new Handler() binds to the calling thread's looper, so
 * setPercentage must be called on a looper thread.
 */
public class SocSweepingArcView extends SweepingArcView {

    public SocSweepingArcView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Starts the arc animation towards the given percentage after a delay.
     */
    @Override
    public void setPercentage(final float percentage) {
        // Delay the animation by 500 ms
        new Handler().postDelayed(() -> SocSweepingArcView.super.setPercentage(percentage), 500);
    }
}
