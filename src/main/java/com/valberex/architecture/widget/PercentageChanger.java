/*
 * Shows a setting as a seek bar over the real range [min, max], with the chosen value and its unit
 * in a text label. The constructor picks a step size and the bar length from the width of the
 * range. afterViews needs tvName, tvValue and seekBar to be assigned first, and PercentageChanger_
 * does that. It then either places the bar at the starting percentage or shows "--" and disables
 * the bar. seekBar() is the change hook, and it refreshes the label through getCurrentValue.
 */
package com.valberex.architecture.widget;

import android.content.Context;
import android.widget.SeekBar;
import android.widget.TextView;

import com.valberex.architecture.Utils;

import java.util.Locale;

public class PercentageChanger extends BaseSettingValueView {

    public TextView tvName;
    TextView tvValue;
    SeekBar seekBar;

    private final int maxProgress;
    private final long minValue;
    private final long maxValue;
    public String name;
    private final int currentProgress;
    private final String unit;
    private final boolean enabled;
    private int step = 1;
    private final int span;

    public PercentageChanger(Context context, String name, long min, long max, int currentProgress,
        String unit, boolean enabled) {
        super(context);
        this.name = name;
        this.minValue = min;
        this.maxValue = max;
        Utils.logd("Current Progress in constructor : " + currentProgress);
        this.currentProgress = currentProgress;
        this.unit = unit;
        this.enabled = enabled;
        // The step keeps long ranges to a small number of bar positions. A span of 40 gives step 1
        // and 40 positions. A span of 100 gives step 5 and 20 positions. A span of 300 gives step
        // 10 and 30 positions. Integer division drops any remainder, so a span of 103 with step 5
        // also gives 20 positions.
        span = (int) (max - min);
        if (span > 50) {
            step = 5;
        }
        if (span > 200) {
            step = 10;
        }
        maxProgress = span / step;
    }

    @Override
    protected void afterViews() {
        super.afterViews();
        tvName.setText(name);
        seekBar.setMax(maxProgress);
        if (enabled) {
            // Turns the starting percentage into a bar position. With span 300 and step 10, a
            // value of 50 gives 50 * 300 / 100 / 10 = 15. The added 0.1 pushes a result that lands
            // just below a whole number up to it before the cast truncates.
            final int progress = (int) ((currentProgress * span / 100.d / step) + 0.1);
            seekBar.setProgress(progress);
            setCurrentValueText(getCurrentValue());
        } else {
            // A disabled setting shows no number, and the user cannot move the bar.
            tvValue.setText("--");
            seekBar.setEnabled(false);
        }
    }

    /**
     * Called by the listener that PercentageChanger_ attaches for every progress change, so the
     * setProgress call in afterViews also refreshes the label.
     */
    void seekBar() {
        setCurrentValueText(getCurrentValue());
    }

    private void setCurrentValueText(int cur) {
        Utils.logd(" setCurrentValueText: " + cur);
        tvValue.setText(String.format(Locale.getDefault(), "%d %s", cur, unit));
    }

    @Override
    public int getCurrentValue() {
        // Maps the position back to its fraction of the bar, then to the real value. Position 15 of
        // 30 gives 0.5, so 0 + round(300 * 0.5) = 150. With span 0, maxProgress is 0, 0 /
        // 0.0 is NaN, and NaN rounds to 0, which returns min.
        double fraction = seekBar.getProgress() / (double) maxProgress;
        return (int) (minValue + Math.round((maxValue - minValue) * fraction));
    }

    @Override
    public void setNameText(String info) {

    }

    @Override
    public void setInfoText(String string) {
        // Only the stored name returned by getName changes here; tvName keeps the text it already
        // shows.
        name = string;
    }

    @Override
    public String getName() {
        return name;
    }

    /**
     * Example:
     * min = 0;
     * max = 5;
     * newProgress = 50  --> returns 3
     *
     * @param newProgress: new progress from 0% to 100%
     * @return the new real value given the progress
     */
    public long calculateRealValueFromProgress(long min, long max, int newProgress) {
        return min + (int) Math.round(((max - min) * newProgress) / 100d);
    }

}
