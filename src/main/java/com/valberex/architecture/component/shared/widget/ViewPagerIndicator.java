/*
 * Draws one outlined circle per ViewPager page in a row, with a filled circle that slides between
 * them as the pager scrolls. setViewPager reads the page count and adds a scroll listener that
 * stores position and offset, then redraws. onMeasure sizes the view from the count, and onDraw
 * places the circles using the same geometry helpers. Until setViewPager is called the count is 0,
 * so only the current-page circle at position 0 is drawn.
 */
package com.valberex.architecture.component.shared.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import androidx.viewpager.widget.ViewPager;

import com.valberex.architecture.R;
import com.valberex.architecture.Utils;

import java.util.Objects;

public class ViewPagerIndicator extends BaseCustomWidget {

    /**
     * Shared by the outlines and the current-page fill. getStrokePaint and getCirclePaint reset
     * its style, so it must be fetched through them right before each draw.
     */
    private final Paint paint;

    private final Paint backgroundPaint;

    /**
     * Used as the radius; a circle's diameter is twice this.
     */
    private final int circleWidth;
    private final int strokeWidth;
    /**
     * Horizontal gap between neighbouring circles.
     */
    private final int circleCap;

    private int pageCount;

    private int position;
    private float positionOffset;

    public ViewPagerIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);

        this.paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        // Attribute index 3 is the indicator color and defaults to the primary text color. Index 0
        // is the fill behind each outline and defaults to transparent.
        paint.setColor(getColorFromAttributes(attrs, 3, Utils.getPrimaryTextColor(getContext())));

        this.backgroundPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        backgroundPaint.setColor(getColorFromAttributes(attrs, 0, getResources().getColor(android.R.color.transparent)));

        // The defaults are in dp scaled by density: radius 5, stroke 1, gap 6. At density 2 this
        // gives 10, 2 and 12 pixels.
        circleWidth = getDimensionFromAttributes(attrs, 2, (int) (density * 5));
        strokeWidth = getDimensionFromAttributes(attrs, 4, (int) (density * 1));
        circleCap = getDimensionFromAttributes(attrs, 1, (int) (density * 6));
    }

    private int getDimensionFromAttributes(AttributeSet attrs, int dimensionResId, int defaultValue) {
        TypedArray a = getContext().obtainStyledAttributes(attrs, R.styleable.ViewPagerIndicator);
        int dimension = a.getDimensionPixelSize(dimensionResId, defaultValue);
        a.recycle();
        return dimension;
    }

    private int getColorFromAttributes(AttributeSet attrs, int colorResId, int defaultValue) {
        TypedArray a = getContext().obtainStyledAttributes(attrs, R.styleable.ViewPagerIndicator);
        int color = a.getColor(colorResId, defaultValue);
        a.recycle();
        return color;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = (int) getFullWidth() + getPaddingLeft() + getPaddingRight();
        int height = (int) getFullHeight() + getPaddingTop() + getPaddingBottom();

        int widthSpecMode = MeasureSpec.getMode(widthMeasureSpec);
        int widthSpecSize = MeasureSpec.getSize(widthMeasureSpec);

        int heightSpecMode = MeasureSpec.getMode(heightMeasureSpec);
        int heightSpecSize = MeasureSpec.getSize(heightMeasureSpec);

        // EXACTLY takes the parent's size, AT_MOST clamps the wanted size to it, and UNSPECIFIED
        // keeps the wanted size. With the density-2 defaults and 3 pages the wanted content is 86
        // by 22 pixels before padding.
        if (widthSpecMode == MeasureSpec.EXACTLY) {
            width = widthSpecSize;
        } else if (widthSpecMode == MeasureSpec.AT_MOST) {
            width = Math.min(width, widthSpecSize);
        }

        if (heightSpecMode == MeasureSpec.EXACTLY) {
            height = heightSpecSize;
        } else if (heightSpecMode == MeasureSpec.AT_MOST) {
            height = Math.min(height, heightSpecSize);
        }

        setMeasuredDimension(width, height);
    }

    public void setViewPager(ViewPager viewPager) {
        // The count is read once, so a later change in the adapter's count is not reflected. The
        // adapter must already be set or requireNonNull throws.
        pageCount = Objects.requireNonNull(viewPager.getAdapter()).getCount();

        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                // position is the page at the left edge and positionOffset is its fraction of the
                // way toward the next page, from 0 up to just below 1.
                ViewPagerIndicator.this.position = position;
                ViewPagerIndicator.this.positionOffset = positionOffset;

                invalidate();
            }

            @Override
            public void onPageSelected(int position) {
                // ignored
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                // ignored
            }
        });

        // The measured width depends on pageCount, so layout is done again.
        requestLayout();
    }

    private int getPageCount() {
        return pageCount;
    }

    private int getPosition() {
        return position;
    }

    private float getPositionOffset() {
        return positionOffset;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Shifts the origin so all geometry helpers can work in coordinates that ignore padding.
        canvas.translate(getPaddingLeft(), getPaddingTop());

        for (int i = 0; i < getPageCount(); i++) {
            addPageIndicatorToCanvas(canvas, i);
        }

        // Drawn last so the filled circle sits on top of the outlines.
        drawCurrentPageIndicatorToCanvas(canvas);
    }

    private void drawCurrentPageIndicatorToCanvas(Canvas canvas) {
        // Equals the offset times one circle pitch, which is the diameter plus the gap. With the
        // density-2 defaults the pitch is 32, so at position 0 and offset 0.5 the center moves
        // from 11 to 27.
        float distance = getPositionOffset() * circleCap + getPositionOffset() * circleWidth * 2;
        // The radius adds half the stroke so the fill covers the outline's outer edge: 10 + 1 =
        // 11.
        canvas.drawCircle((getCenterXForPosition(getPosition()) + (distance)), getCenterY(), (circleWidth + (strokeWidth / 2f)), getCirclePaint());
    }

    private float getCenterY() {
        // Half the diameter plus half the stroke, so the stroke's top edge touches y 0; this is 11
        // with the defaults above.
        return (getSingleCircleWidth() / 2) + (strokeWidth / 2f);
    }

    private void addPageIndicatorToCanvas(Canvas canvas, int i) {
        canvas.drawCircle(getCenterXForPosition(i), getCenterY(), circleWidth, backgroundPaint);

        if (strokeWidth > 0) {
            canvas.drawCircle(getCenterXForPosition(i), getCenterY(), circleWidth, getStrokePaint());
        }
    }

    private float getCenterXForPosition(int position) {
        // Half the diameter, plus position times the pitch, plus half the stroke: 11, 43 and 75
        // for pages 0 to 2 with the defaults above.
        return (getSingleCircleWidth() / 2f) + ((position * (getSingleCircleWidth() + circleCap))) + (strokeWidth / 2f);
    }

    private float getFullWidth() {
        // pageCount diameters, pageCount - 1 gaps and one stroke width split over both ends: 3*20
        // + 2*12 + 2 = 86.
        return getFullCircleWidth() + getFullCapWidth() + strokeWidth;
    }

    private float getFullHeight() {
        return ((circleWidth * 2) + strokeWidth);
    }

    private float getFullCapWidth() {
        return (getPageCount() - 1) * circleCap;
    }

    private float getFullCircleWidth() {
        return getPageCount() * getSingleCircleWidth();
    }

    private float getSingleCircleWidth() {
        return (circleWidth * 2);
    }

    private Paint getStrokePaint() {
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(strokeWidth);
        return paint;
    }

    private Paint getCirclePaint() {
        paint.setStyle(Paint.Style.FILL);
        return paint;
    }

}
