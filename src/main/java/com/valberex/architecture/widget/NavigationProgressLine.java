/*
 * Draws a horizontal bar whose filled length is a percentage of the view width, painted with a
 * two-color theme gradient. The Paint is built lazily on the first onLayout, when the width is
 * known. setPercentage stores the value and requests a redraw.
 */
package com.valberex.architecture.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Shader;
import android.util.AttributeSet;

import com.valberex.architecture.R;
import com.valberex.architecture.component.shared.widget.BaseCustomWidget;

/**
 * Custom Progress View showing progress for the next turn.
 */
public class NavigationProgressLine extends BaseCustomWidget {
    private float percentage;
    private Paint paint;

    public NavigationProgressLine(Context context, AttributeSet attributeset) {
        super(context, attributeset);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // Built once only, so the gradient length comes from the width at first layout and later
        // size changes do not rebuild it.
        if (paint == null) {
            createPaintObject();
        }
    }

    private void createPaintObject() {
        paint = new Paint();
        // The gradient runs vertically over a length equal to the width and is then rotated 90
        // degrees so it runs across the bar. MIRROR repeats it back and forth beyond that length.
        Shader shader = new LinearGradient(0, 0, 0, getWidth(),
                getResources().getColor(R.color.secondary_theme_color_dark),
                getResources().getColor(R.color.secondary_theme_color),
                Shader.TileMode.MIRROR);
        Matrix matrix = new Matrix();
        matrix.setRotate(90);
        shader.setLocalMatrix(matrix);
        paint.setShader(shader);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Filled part of the bar up to the current percentage
        canvas.drawRect(0, 0, getWidth() * percentage / 100, getHeight(), paint);
        super.onDraw(canvas);

    }

    public void setPercentage(float percentageToNextAdvice) {
        // Read as 0 to 100 by onDraw. With a width of 400 px, a value of 25 fills 100 px. The
        // value is stored as given, without clamping.
        this.percentage = percentageToNextAdvice;
        invalidate();
    }
}
