/*
 * Adds layout inflation and view binding to ListItemVehicleSettingGroup: either constructor
 * registers the instance on its own notifier, and the first onFinishInflate inflates the setting
 * group row layout, assigns tvTitle and tvValue, and calls afterViews. The AttributeSet
 * constructor lets the class be inflated from XML, where the framework calls onFinishInflate; the
 * build methods call it themselves.
 */
package com.valberex.architecture.view.vehicleinfo;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import com.valberex.architecture.R;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class ListItemVehicleSettingGroup_
        extends ListItemVehicleSettingGroup
        implements HasViews, OnViewChangedListener
{

    private boolean alreadyInflated_ = false;

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    public ListItemVehicleSettingGroup_(Context context) {
        super(context);
        init_();
    }

    public ListItemVehicleSettingGroup_(Context context, AttributeSet attrs) {
        super(context, attrs);
        init_();
    }

    public static ListItemVehicleSettingGroup build(Context context, AttributeSet attrs) {
        ListItemVehicleSettingGroup_ instance = new ListItemVehicleSettingGroup_(context, attrs);
        instance.onFinishInflate();
        return instance;
    }

    @Override
    public void onFinishInflate() {
        // Runs once per instance: the row layout is attached under this view before the notifier
        // fires, because onViewChanged finds tvTitle and tvValue among those children.
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            inflate(getContext(), R.layout.view_vehicle_info_vehicle_setting_group_list_item, this);
            onViewChangedNotifier_.notifyViewChanged(this);
        }
        super.onFinishInflate();
    }

    private void init_() {
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        afterInject();
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    /**
     * findViewById searches this view and its descendants, so only ids inside the inflated row
     * layout resolve here.
     */
    @Override
    public <T extends View> T internalFindViewById(int id) {
        return ((T) findViewById(id));
    }

    public static ListItemVehicleSettingGroup build(Context context) {
        ListItemVehicleSettingGroup_ instance = new ListItemVehicleSettingGroup_(context);
        instance.onFinishInflate();
        return instance;
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        tvTitle = ((TextView) hasViews.internalFindViewById(R.id.tvTitle));
        tvValue = ((TextView) hasViews.internalFindViewById(R.id.tvValue));
        afterViews();
    }

}
