/*
 * One row of the metric picker list. It shows a metric's title and icon and sets a switch to
 * whether that metric is chosen. The fields are filled by ListItemMetricPicker_ after inflation,
 * so setData works only on an instance made by its build.
 */
package com.valberex.architecture.view.vehicledata;

import android.content.Context;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;

import com.valberex.architecture.view.BaseView;

public class ListItemMetricPicker extends BaseView {

    SwitchCompat swChosen;

    ImageView ivIcon;

    TextView tvTitle;


    public ListItemMetricPicker(Context context) {
        super(context);
    }

    public void setData(MetricViewHolder.MetricViewDescription metric, boolean isChosen) {
        // The metric holds resource ids, not text, so the title string is looked up from resources
        // here.
        tvTitle.setText(getResources().getString(metric.descriptionResID));
        ivIcon.setImageResource(metric.iconResID);
        swChosen.setChecked(isChosen);
    }

}
