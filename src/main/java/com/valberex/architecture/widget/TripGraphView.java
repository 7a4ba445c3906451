/*
 * Draws an elevation profile: a filled, stroked path of height against distance along a route,
 * with height labels and a touch-selected marker. setRouteData stores the height series and the
 * other per-point series, adds up the total distance, rounds the height range to tens and clears
 * the cached path. onDraw builds the path once per data set, placing x by cumulative distance and
 * y by height, and records a RouteGraphPoint for every point. onTouch uses those points to find
 * the one nearest the touch, draws it as a red dot and reports it to the listener. setListener
 * must be called before touches are handled, because it also registers the touch listener.
 */
package com.valberex.architecture.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.CornerPathEffect;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.Shader;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.valberex.architecture.R;
import com.valberex.architecture.Utils;
import com.valberex.architecture.component.events.trip.RouteGraphPoint;
import com.valberex.architecture.component.shared.LatLng;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class TripGraphView extends View implements View.OnTouchListener {

    /**
     * Both values are in dp and are converted to pixels in init.
     */
    private static final int HIGHLIGHT_MARKER_RADIUS = 6;
    private static final int LINE_HEIGHT = 5;
    private final Rect bounds = new Rect();
    /**
     * Built in onDraw together with the path, one entry per route point, and cleared by
     * setRouteData. onTouch searches this list.
     */
    private final ArrayList<RouteGraphPoint> routeGraphPoints = new ArrayList<>();
    private int[] heights;
    private RouteGraphViewListener listener;
    private Path path;
    private TextPaint textPaint;
    private float strokeWidth;
    private Paint fillPaint;
    private Paint strokePaint;
    private double totalDistance;
    private float highlightMarkerRadius;
    private Paint highlightedPointPaint;
    private Integer[] socs;
    private Double[] speeds;
    private RouteGraphPoint highlihtedPoint;
    private List<LatLng> points;
    /**
     * Lower and upper edges of the vertical scale, always rounded to multiples of 10 by
     * setRouteData.
     */
    private int minValue = 0;
    private int maxValue = 0;
    private Context context;
    private Double[] torques;
    private Double[] cadences;
    private String heightUnit;
    private boolean smooth;

    public TripGraphView(Context context) {
        super(context);
        init(context);
    }

    public TripGraphView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public TripGraphView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        this.context = context;
        textPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
        textPaint.setColor(Utils.getPrimaryTextColor(getContext()));
        textPaint.setTextSize(Utils.dpToPx(context, 10));
        highlightMarkerRadius = Utils.dpToPx(context, HIGHLIGHT_MARKER_RADIUS);
        strokeWidth = Utils.dpToPx(context, LINE_HEIGHT);
        fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        fillPaint.setAlpha(200);
        fillPaint.setPathEffect(new CornerPathEffect(Utils.dpToPx(context, 5)));
        strokePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        strokePaint.setColor(context.getResources().getColor(R.color.secondary_theme_color));
        strokePaint.setPathEffect(new CornerPathEffect(Utils.dpToPx(context, 5)));
        strokePaint.setStrokeWidth(strokeWidth);
        strokePaint.setStyle(Paint.Style.STROKE);
        highlightedPointPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        highlightedPointPaint.setColor(Color.RED);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // Builds the path only when new data is present and no path is cached yet. setRouteData
        // resets path to null, which forces a rebuild on the next draw.
        if (points != null && path == null && heights.length > 0) {
            path = new Path();
            int width = getWidth();
            int height = getHeight();
            fillPaint.setShader(new LinearGradient(0, 0, 0, height, context.getResources()
                .getColor(R.color.secondary_theme_color), context.getResources()
                .getColor(R.color.secondary_theme_color_dark), Shader.TileMode.CLAMP));
            float verticalRatio = maxValue - minValue;
            // The range is zero only when the rounded min and max are equal, for example when
            // every height is 120. In that case this frame draws nothing.
            if (verticalRatio == 0) {
                return;
            }
            // Pixels per height unit. With a view 200 px tall and a range of 100 to 150, the ratio
            // is 4, and a height of 125 maps to y = 200 - 25 * 4 = 100.
            float heightRatio = height / verticalRatio;
            float firstHeight = height - (heights[0] - minValue) * heightRatio;

            // Begins half a stroke left of and below the view. The closing edges then fall outside
            // it, so only the profile line shows its stroke.
            path.moveTo(-strokeWidth / 2, height + strokeWidth / 2);
            path.lineTo(-strokeWidth / 2, firstHeight);
            path.lineTo(0, firstHeight);

            routeGraphPoints.add(
                new RouteGraphPoint(points.get(0), heights[0], 0, (int) firstHeight, getNthSpeedValue(0),
                    getNthSocValue(0), getNthTorqueValue(0),
                    getNthCadenceValue(0)));

            double distanceTraveled = 0;
            // -1 makes the first comparison see a change, unless a height really is -1.
            int lastHeight = -1;
            double lastX = 0;
            double currentH = 0;
            double currentX;
            for (int i = 1; i < points.size(); i++) {
                LatLng p1 = points.get(i - 1);
                LatLng p2 = points.get(i);
                distanceTraveled += Utils.calculateDistance(p1.latitude, p1.longitude, p2.latitude, p2.longitude);
                // x is the fraction of total distance covered so far. 2 km of an 8 km route on a
                // 400 px view gives x = 100.
                double ratio = distanceTraveled / totalDistance;
                currentX = ratio * width;
                currentH = height - (heights[i] - minValue) * heightRatio;

                boolean sameAsPreviousPoint = heights[i] == lastHeight;
                boolean isLastPoint = i == points.size() - 1;
                boolean currentSameAsPreviousAndNext =
                    sameAsPreviousPoint && !isLastPoint && heights[i + 1] == lastHeight;
                boolean isBiggerThanOnePercentFromAxis = currentX - lastX > width * 0.01;
                // A vertex is skipped when it sits in a flat run, with the same height as the
                // point before and after it. In smooth mode, it is also skipped when it is no more
                // than 1% of the width past the last drawn x. Every point is still recorded below,
                // so touch selection can reach it.
                if (!currentSameAsPreviousAndNext && (!smooth || isBiggerThanOnePercentFromAxis)) {
                    path.lineTo((float) currentX, (float) currentH);
                    lastX = currentX;
                }
                RouteGraphPoint graphPoint =
                    new RouteGraphPoint(p2, heights[i], (int) currentX, (int) currentH, getNthSpeedValue(i),
                        getNthSocValue(i),
                        getNthTorqueValue(i), getNthCadenceValue(i));
                routeGraphPoints.add(graphPoint);
                lastHeight = heights[i];
            }
            // Runs the path off the right edge at the last height, then down below the bottom, so
            // that close() seals the filled area.
            path.lineTo(width + strokeWidth / 2, (float) currentH);
            path.lineTo(width + strokeWidth / 2, height + strokeWidth / 2);
            path.close();
        }
        if (path == null) {
            return;
        }
        canvas.drawPath(path, fillPaint);
        canvas.drawPath(path, strokePaint);

        if (highlihtedPoint != null) {
            canvas.drawCircle(highlihtedPoint.getX(),
                highlihtedPoint.getY(),
                highlightMarkerRadius, highlightedPointPaint);
        }
        float padding = Utils.dpToPx(context, 2);
        String maxString = String.valueOf(maxValue);
        // The bounds are measured on the number alone, without the unit. Only their height is
        // used, to place the labels.
        textPaint.getTextBounds(maxString, 0, String.valueOf(maxValue).length(),
            bounds);
        canvas.drawText(getHeightString(maxValue), padding, padding + bounds.height(),
            textPaint);
        canvas.drawText(getHeightString(minValue), padding,
            getHeight() - padding, textPaint);

        int remainingHeight = getHeight() - bounds.height();
        // Because both ends are multiples of 10, this branch covers ranges of 10 or 0 and labels
        // only the midpoint, min + 5.
        if (maxValue - minValue <= 10) {
            int average = minValue + 5;
            canvas.drawText(getHeightString(average), padding,
                remainingHeight / 2.f + bounds.height(), textPaint);
        } else {
            // Three labels split the range into quarters. For 100 to 180, the step is 20, which
            // gives 160, 140 and 120, placed at a quarter, half and three quarters of the height
            // left over after one text line.
            int step = (maxValue - minValue) / 4;
            for (int i = 0; i < 3; i++) {
                int y = i + 1;
                canvas.drawText(getHeightString(maxValue - y * step), padding,
                    remainingHeight / 4 * y + bounds.height(), textPaint);
            }
        }
    }

    private Integer getNthSocValue(int i) {
        return Utils.getNthValue(i, socs);
    }

    private Double getNthSpeedValue(int i) {
        return Utils.getNthValue(i, speeds);
    }

    private Double getNthTorqueValue(int i) {
            return Utils.getNthValue(i, torques);
    }

    private Double getNthCadenceValue(int i) {
            return Utils.getNthValue(i, cadences);
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {

        Utils.logEventOnce("touch_elevation_graph", null);

        RouteGraphPoint closestPointToEvent = null;
        // 1023 px is the starting bound, so a point farther than that from the touch is never
        // chosen.
        double minDistance = 0b1111111111;
        int x = (int) event.getX();
        // A touch at the x already highlighted changes nothing.
        if (highlihtedPoint != null && highlihtedPoint.getX() == x) {
            return true;
        }
        // Scans from the left for touches in the left half and from the right otherwise. The
        // strict comparison keeps the first point found among equally close ones. The right-side
        // loop stops before index 0.
        if (x < v.getWidth() / 2) {
            for (int i = 0; i < routeGraphPoints.size(); i++) {
                RouteGraphPoint point = routeGraphPoints.get(i);
                double distance = Math.abs(point.getX() - x);
                if (distance >= minDistance) {
                    continue;
                }
                minDistance = distance;
                closestPointToEvent = point;
            }
        } else {
            for (int i = routeGraphPoints.size() - 1; i > 0; i--) {
                RouteGraphPoint point = routeGraphPoints.get(i);
                double distance = Math.abs(point.getX() - x);
                if (distance >= minDistance) {
                    continue;
                }
                minDistance = distance;
                closestPointToEvent = point;
            }
        }

        // When nothing was found, or the nearest point is the one already highlighted, the touch
        // is consumed without redrawing or notifying.
        if (closestPointToEvent == null ||
            (highlihtedPoint != null &&
                closestPointToEvent.getX() == highlihtedPoint.getX() &&
                    closestPointToEvent.getY() == highlihtedPoint.getY())) {
            return true;
        }
        this.highlihtedPoint = closestPointToEvent;
        invalidate();
        // Calling onTouch requires a listener, and setListener registers both together.
        listener.onPointHighlighted(closestPointToEvent);
        return true;
    }

    private String getHeightString(int maxValue) {
        return String.format(Locale.getDefault(), "%d%s", maxValue, heightUnit);
    }

    /**
     * heights, and each series read by index, must have at least points.size() entries. Assigning
     * here drops any cached path, recorded points and highlight.
     */
    public void setRouteData(int[] heights, Double[] speeds, Integer[] socs, Double[] torque, Double[] cadence, List<LatLng> points,
        String heightUnit, boolean smooth) {
        this.heightUnit = heightUnit;
        this.points = points;
        this.heights = heights;
        this.speeds = speeds;
        this.torques = torque;
        this.cadences = cadence;
        this.smooth = smooth;
        this.socs = socs;
        path = null;
        routeGraphPoints.clear();
        highlihtedPoint = null;
        totalDistance = 0;
        int minHeight = Integer.MAX_VALUE;
        int maxHeight = Integer.MIN_VALUE;
        // Adds up the distance between neighbouring points and finds the height extremes, starting
        // from index 1, so heights[0] does not count toward the min or max.
        for (int i = 0; i < points.size(); i++) {
            if (i == 0) {
                continue;
            }
            LatLng p1 = points.get(i - 1);
            LatLng p2 = points.get(i);
            totalDistance += Utils.calculateDistance(p1.latitude, p1.longitude, p2.latitude, p2.longitude);
            if (heights[i] < minHeight) {
                minHeight = heights[i];
            }
            if (heights[i] > maxHeight) {
                maxHeight = heights[i];
            }
        }
        // Rounds the range outward to tens. For example, heights from 123 to 187 give a scale from
        // 120 to 190.
        minValue = (int) Math.floor(minHeight / 10.0) * 10;
        maxValue = (int) Math.ceil(maxHeight / 10.0) * 10;
        invalidate();
    }

    public void setListener(RouteGraphViewListener listener) {
        this.listener = listener;
        // Touch handling starts only here, so the listener is always present when onTouch runs.
        setOnTouchListener(this);
    }

    public interface RouteGraphViewListener {
        void onPointHighlighted(RouteGraphPoint point);
    }
}
