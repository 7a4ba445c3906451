/*
 * Shows the icon for the upcoming navigation turn. It is a ViewFlipper holding one Mapbox
 * turn-icon view that fills it. That view is tinted with a day or night color list, chosen in the
 * constructor from the current UI mode. setAngle passes a PrimaryManeuver to the icon view to
 * render it and ignores null.
 */
package com.valberex.architecture.widget;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.Configuration;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.ViewFlipper;

import androidx.core.content.ContextCompat;

import com.valberex.architecture.R;
import com.valberex.architecture.Utils;
import com.mapbox.navigation.ui.maneuver.model.PrimaryManeuver;
import com.mapbox.navigation.ui.maneuver.view.MapboxTurnIconManeuver;

public class NaviArrowView extends ViewFlipper {

    private final MapboxTurnIconManeuver upcomingTurnIconManeuverView;

    public NaviArrowView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The tint is chosen only here, so it reflects the UI mode at the time the view is
        // constructed.
        upcomingTurnIconManeuverView = createImageView(context);
        upcomingTurnIconManeuverView.setImageTintList(getPrimaryColorStateList());
        setInAnimation(context, R.anim.slide_in_right);
        setOutAnimation(context, R.anim.slide_out_left);
        addView(upcomingTurnIconManeuverView);

    }

    private ColorStateList getPrimaryColorStateList() {
        // Picks the night color list only when the configuration reports night mode.
        if (getNightMode()) {
            return getColorStateList(R.color.nav_arrow_primary_night);
        } else {
            return getColorStateList(R.color.nav_arrow_primary_day);
        }
    }

    private ColorStateList getColorStateList(int startColor) {
        return ContextCompat.getColorStateList(getContext(), startColor);
    }

    private boolean getNightMode() {
        boolean nightMode = false;
        // Masking uiMode keeps only the night bits. Undefined and any value not listed count as
        // day, because nightMode starts false.
        switch (getContext().getResources().getConfiguration().uiMode & Configuration.UI_MODE_NIGHT_MASK) {
            case Configuration.UI_MODE_NIGHT_YES:
                nightMode = true;
                Utils.logd("Night mode");
                break;

            case Configuration.UI_MODE_NIGHT_NO:
                nightMode = false;
                Utils.logd("Day mode mode");
                break;

            case Configuration.UI_MODE_NIGHT_UNDEFINED:
                nightMode = false;
                Utils.logd("Undefined");
                break;
        }

        return nightMode;
    }

    public void setAngle(PrimaryManeuver primaryManeuver) {
        // A null maneuver leaves the last rendered icon on screen.
        if (primaryManeuver != null) {
            upcomingTurnIconManeuverView.renderPrimaryTurnIcon(primaryManeuver);
            upcomingTurnIconManeuverView.invalidate();
        }
    }

    private MapboxTurnIconManeuver createImageView(Context context) {
        MapboxTurnIconManeuver imageView = new MapboxTurnIconManeuver(context);
        // MATCH_PARENT in both directions makes the icon fill the flipper.
        imageView.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
        return imageView;
    }
}
