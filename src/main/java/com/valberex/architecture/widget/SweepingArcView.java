/*
 * Draws an open, stroked arc that begins at startAngle, and animates its sweep whenever a new
 * percentage is set. The arc starts at the full maxSweepAngle. setPercentage turns the percentage
 * into a target angle, and Dynamics appends a precomputed list of eased angles toward it. The
 * animator runnable drops the head of that list about every 16 ms and asks for a redraw. onDraw
 * always paints the current head of the list, so drawing and animation share only that list.
 */
package com.valberex.architecture.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Interpolator;

import com.valberex.architecture.R;
import com.valberex.architecture.Utils;
import com.valberex.architecture.component.shared.widget.BaseCustomWidget;

import java.util.ArrayList;

/**
 * A widget that draws an arc whose length of ends is animated when a new target is set.
 * <p/>
 * Use {@link SweepingArcView#setPercentage(float)} to set animation target
 */
public class SweepingArcView extends BaseCustomWidget {

    /**
     * Frame interval in milliseconds. With a 500 ms duration, integer division gives 500 / 16 = 31
     * interpolated steps per animation.
     */
    private static final int ANIMATION_FRAME_DURATION = 16;
    private static final long ANIMATION_DURATION = 500;

    private final int strokeWidth;
    private final Paint paint;
    private final Interpolator interpolator;

    private final float startAngle;
    private final float maxSweepAngle;

    /**
     * Starts at maxSweepAngle, so the arc is drawn full until the first target arrives.
     */
    private final Dynamics position;

    public SweepingArcView(Context context, AttributeSet attrs) {
        super(context, attrs);

        interpolator = new AccelerateDecelerateInterpolator();

        paint = new Paint(Paint.ANTI_ALIAS_FLAG);

        // Attribute indices in R.styleable.SweepingArcView: 0 color, 1 stroke, 2 start angle, 3 max angle
        paint.setColor(getColorFromAttributes(attrs, 0,
                Utils.getPrimaryTextColor(getContext())));
        paint.setStyle(Paint.Style.STROKE);

        // Without an XML value, the stroke is 2 dp expressed in pixels.
        strokeWidth = getDimensionFromAttributes(attrs, 1,
                (int) (2 * density));
        paint.setStrokeWidth(strokeWidth);

        startAngle = getIntFromAttributes(attrs, 2,
                0);
        maxSweepAngle = getIntFromAttributes(attrs, 3,
                360);

        position = new Dynamics(maxSweepAngle);
    }

    public void setColor(int color) {
        paint.setColor(color);
        invalidate();
    }

    /**
     * For example, a max sweep of 360 and a percentage of 25 give a target of 90 degrees. Posting
     * the animator starts stepping through the new entries.
     */
    void setPercentage(float percentage) {
        position.setTarget(maxSweepAngle * percentage / 100);
        post(animator);
    }

    private int getDimensionFromAttributes(AttributeSet attrs, int attr, int defaultValue) {
        // Each helper obtains and recycles its own TypedArray, so each attribute is read in a
        // separate lookup.
        TypedArray a = getContext().obtainStyledAttributes(attrs, R.styleable.SweepingArcView);
        int dimensionValue = a.getDimensionPixelSize(attr, defaultValue);
        a.recycle();
        return dimensionValue;
    }

    private int getIntFromAttributes(AttributeSet attrs, int attr, int defaultValue) {
        TypedArray a = getContext().obtainStyledAttributes(attrs, R.styleable.SweepingArcView);
        int i = a.getInt(attr, defaultValue);
        a.recycle();
        return i;
    }

    private int getColorFromAttributes(AttributeSet attrs, int attr, int defaultValue) {
        TypedArray a = getContext().obtainStyledAttributes(attrs, R.styleable.SweepingArcView);
        int color = a.getColor(attr, defaultValue);
        a.recycle();
        return color;
    }

    @Override protected void onDraw(Canvas canvas) {
        drawArc(canvas);
    }

    private void drawArc(Canvas canvas) {
        // Moves the arc's bounding oval in by half the stroke width on each side, so the stroke is
        // not clipped at the view edges.
        float padding = strokeWidth / 2f;
        float right = canvas.getWidth() - strokeWidth / 2f;
        float bottom = canvas.getHeight() - strokeWidth / 2f;

        // With useCenter false, only the curve is drawn, with no lines back to the center.
        canvas.drawArc(new RectF(padding, padding, right, bottom), startAngle, position.getCurrent(), false, paint);
    }

    /**
     * Holds the precomputed trajectory of the sweep angle; the first entry is the current value.
     */
    private class Dynamics {
        /**
         * Index 0 is the angle drawn now. Later entries are the frames still to play.
         */
        private final ArrayList<Float> trajectory = new ArrayList<>();

        Dynamics(final float current) {
            trajectory.add(current);
        }

        boolean isAtRest() {
            return trajectory.size() == 1;
        }

        float getCurrent() {
            return trajectory.get(0);
        }

        void setTarget(float target) {
            // Starts from the last queued angle, not the one drawn now, so a new target continues
            // after any motion that is still pending.
            float current = trajectory.get(trajectory.size() - 1);
            float diff = target - current;

            // Going from 360 to 90, diff is -270. Entry i is 360 - 270 * f(i / 31) for i from 0 to
            // 30, with f the accelerate-decelerate curve, and then exactly 90 is appended: 32
            // entries in all.
            int steps = (int) (ANIMATION_DURATION / ANIMATION_FRAME_DURATION);

            ArrayList<Float> steppedTrajectory = new ArrayList<>();
            for (int i = 0; i < steps; i++) {
                float x = i / (float) steps;
                float interpolatedX = interpolator.getInterpolation(x);
                steppedTrajectory.add(diff * interpolatedX + current);
            }
            // The loop stops at x = 30/31, so the exact target is added to make sure the animation
            // ends on it.
            steppedTrajectory.add(target);

            trajectory.addAll(steppedTrajectory);
        }

        void goToNextStep() {
            // A single entry means the animation has finished. The animator checks this before it
            // steps, so this exception is not reached from the animator.
            if (isAtRest()) {
                throw new IllegalStateException("Can't go to next step. Already at rest");
            } else {
                trajectory.remove(0);
            }
        }
    }

    private final Runnable animator = new Runnable() {
        @Override
        public void run() {
            // Takes one step and schedules the next frame only while entries remain. It always
            // invalidates, so the final angle gets drawn.
            if (!position.isAtRest()) {
                position.goToNextStep();
                postDelayed(animator, ANIMATION_FRAME_DURATION);
            }
            invalidate();
        }
    };
}
