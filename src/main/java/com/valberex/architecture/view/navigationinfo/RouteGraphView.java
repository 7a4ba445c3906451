/*
 * Draws an elevation profile for a route. setTrackInfo stores the points, the elevation bounds and
 * the total distance, then invalidates the view. onDraw rebuilds a closed Path on every draw: x is
 * the distance covered so far as a share of totalDistance, and y places minValue at the bottom and
 * maxValue at the top. The path is filled with a vertical gradient, then stroked, and metre labels
 * are drawn along the left edge.
 */
package com.valberex.architecture.view.navigationinfo;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.CornerPathEffect;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.Shader;
import android.text.TextPaint;
import android.util.AttributeSet;

import com.valberex.architecture.R;
import com.valberex.architecture.Utils;
import com.valberex.architecture.component.navigation.routecalculator.RouteDetails;
import com.valberex.architecture.component.shared.LatLng;
import com.valberex.architecture.component.shared.widget.BaseCustomWidget;

import java.util.List;
import java.util.Locale;

public class RouteGraphView extends BaseCustomWidget {

    /**
     * Used as the number of label rows (max, min and three between) and, when the range is 10 m or
     * less, as a 5 m offset for the single middle label.
     */
    private static final int STRIKE_WIDTH = 5;

    private final Rect bounds = new Rect();

    private int maxValue, minValue;
    private List<RouteDetails.RouteDetailPoint> trackPoints;
    private final TextPaint textPaint;
    private final Paint fillPaint, strokePaint;
    private Path path;
    private int totalDistance;

    public RouteGraphView(Context context, AttributeSet attrs) {
        super(context, attrs);
        textPaint = new TextPaint(TextPaint.ANTI_ALIAS_FLAG);
        textPaint.setColor(Utils.getPrimaryTextColor(getContext()));
        textPaint.setTextSize(Utils.dpToPx(context, 10));

        fillPaint = new Paint(TextPaint.ANTI_ALIAS_FLAG);
        fillPaint.setPathEffect(new CornerPathEffect(Utils.dpToPx(context, 5)));

        strokePaint = new Paint(TextPaint.ANTI_ALIAS_FLAG);
        strokePaint.setColor(
                context.getResources().getColor(R.color.secondary_theme_color));
        strokePaint.setPathEffect(new CornerPathEffect(Utils.dpToPx(context, 5)));
        strokePaint.setStrokeWidth(getStrokeWidth());
        strokePaint.setStyle(Paint.Style.STROKE);
    }

    /**
     * Nothing is drawn until setTrackInfo supplies at least one point. Label height is measured
     * from the digits of maxValue and used for every label.
     */
    @Override
    protected void onDraw(Canvas canvas) {
        if (trackPoints == null || trackPoints.size() == 0) {
            return;
        }

        createPath(canvas);

        canvas.drawPath(path, fillPaint);
        canvas.drawPath(path, strokePaint);

        textPaint.getTextBounds(String.valueOf(maxValue), 0, String.valueOf(maxValue).length(), bounds);

        float strokeWidth = Utils.dpToPx(getContext(), 2);
        canvas.drawText(getHeightString(maxValue), strokeWidth,
                strokeWidth + bounds.height(), textPaint);
        canvas.drawText(getHeightString(minValue), strokeWidth,
                getHeight() - strokeWidth, textPaint);

        int graphHeight = getHeight() - bounds.height();
        int difference = (maxValue - minValue);
        // For a range of 10 m or less, one middle label shows min plus 5 m at half the graph
        // height; for example, min 100 and max 108 give "105m".
        if (difference <= 10) {
            canvas.drawText(getHeightString(minValue + STRIKE_WIDTH), strokeWidth,
                    graphHeight / 2.0f + bounds.height(), textPaint);
        } else {
            // Example: with max 120 and min 20, delta is 25, giving labels 95, 70 and 45. With a
            // height of 200 and a text height of 10, graphHeight is 190 and 190 / 4 is 47 in
            // integer division, so the labels sit at y 57, 104 and 151.
            int delta = difference / (STRIKE_WIDTH - 1);
            for (int i = 0; i < STRIKE_WIDTH - 2; i++) {
                canvas.drawText(getHeightString(maxValue - delta * (i + 1)), strokeWidth,
                        bounds.height() + graphHeight / (STRIKE_WIDTH - 1) * (i + 1), textPaint);
            }
        }
    }

    private String getHeightString(int meters) {
        return String.format(Locale.getDefault(), "%dm", meters);
    }

    /**
     * The path and gradient are rebuilt on every draw from the current canvas size.
     */
    private void createPath(Canvas canvas) {
        path = new Path();
        fillPaint.setShader(new LinearGradient(0, 0, 0, canvas.getHeight(),
                getContext().getResources().getColor(R.color.secondary_theme_color_dark),
                getContext().getResources().getColor(R.color.secondary_theme_color), Shader.TileMode.CLAMP));
        float difference = (maxValue - minValue);
        // With a zero range the path stays empty, so only the labels appear.
        if (difference == 0) {
            return;
        }
        // Pixels per metre; for example, a height of 200 and a range of 100 m give 2 px per metre.
        float fraction = canvas.getHeight() / difference;
        float initialY = canvas.getHeight()
                - (trackPoints.get(0).getElevationInMeters() - minValue) * fraction;
        // Starts half a stroke width below and left of the canvas, so the stroke's outer edge
        // falls outside the view and only the top profile line shows.
        path.moveTo(-getStrokeWidth() / 2, canvas.getHeight() + getStrokeWidth() / 2);
        path.lineTo(-getStrokeWidth() / 2, initialY);
        path.lineTo(0, initialY);
        int current = -1;

        double y = 0;
        double distance = 0;
        double lastX = 0;
        for (int i = 1; i < trackPoints.size(); i++) {
            LatLng start = trackPoints.get(i - 1).getLatLng();
            LatLng end = trackPoints.get(i).getLatLng();
            distance += Utils.calculateDistance(start.latitude, start.longitude, end.latitude, end.longitude);
            double x = distance / (double) this.totalDistance * canvas.getWidth();
            y = canvas.getHeight() - (trackPoints.get(i).getElevationInMeters() - minValue) * fraction;
            // Skip points lying inside a run of equal elevation
            if (trackPoints.get(i).getElevationInMeters() == current && (i != trackPoints.size() - 1 && trackPoints.get(i + 1).getElevationInMeters() == current))
                continue;
            current = trackPoints.get(i).getElevationInMeters();
            // A point is added only once x has moved more than 1% of the width past the last added
            // point, which caps the profile at about 100 segments.
            if (x - lastX > canvas.getWidth() * 0.01) {
                path.lineTo((float) x, (float) y);
                lastX = x;
            }
        }
        // Ends at the last computed y beyond the right edge, then drops below the bottom so the
        // closed shape can be filled.
        path.lineTo(canvas.getWidth() + getStrokeWidth() / 2, (float) y);
        path.lineTo(canvas.getWidth() + getStrokeWidth() / 2,
                canvas.getHeight() + getStrokeWidth() / 2);
        path.close();
    }

    private float getStrokeWidth() {
        return density * 5;
    }

    /**
     * The caller supplies max and min, and createPath assumes every point's elevation lies between
     * them. totalDistance should equal the summed distances between points, so that x ends at the
     * right edge.
     */
    public void setTrackInfo(List<RouteDetails.RouteDetailPoint> points,
                             int max, int min, int totalDistance) {
        maxValue = max;
        minValue = min;
        trackPoints = points;
        this.totalDistance = totalDistance;
        invalidate();
    }
}
