/*
 * One metric tile that shows an icon, a label and a value. All three are captured at construction
 * and written into the views in afterViews, once the layout's views have been bound.
 */
package com.valberex.architecture.view.tripdetail;

import android.content.Context;
import android.widget.ImageView;
import android.widget.TextView;

import com.valberex.architecture.view.BaseView;

public class TripDetailViewMetric extends BaseView {

    ImageView ivIcon;
    TextView tvTitle;
    TextView tvValue;

    /**
     * Kept until afterViews because the views do not exist yet when the constructor runs.
     */
    private final int iconRes;
    private final int titleRes;
    private final String value;

    public TripDetailViewMetric(Context context, int iconRes, int titleRes, String value) {
        super(context);
        this.iconRes = iconRes;
        this.titleRes = titleRes;
        this.value = value;
    }

    @Override
    protected void afterViews() {
        super.afterViews();
        ivIcon.setImageResource(iconRes);
        tvTitle.setText(titleRes);
        tvValue.setText(value);
    }
}
