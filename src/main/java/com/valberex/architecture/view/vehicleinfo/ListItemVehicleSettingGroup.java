/*
 * Forwards title and value strings straight to two TextViews.
 */
package com.valberex.architecture.view.vehicleinfo;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import com.valberex.architecture.view.BaseView;

/**
 * One row of the vehicle settings: a group's title and its current value.
 */
public class ListItemVehicleSettingGroup extends BaseView {

    /**
     * Not assigned in this class; setTitle and setValue throw NullPointerException if called
     * before both views are set.
     */
    TextView tvTitle;

    TextView tvValue;

    public ListItemVehicleSettingGroup(Context context) {
        super(context);
    }

    public ListItemVehicleSettingGroup(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setTitle(String title) {
        tvTitle.setText(title);
    }

    public void setValue(String value) {
        tvValue.setText(value);
    }
}
