/*
 * Subclass that inflates the row layout into this view on the first onFinishInflate. It then finds
 * the switch, icon and title by id and runs afterViews. build is the way to get a ready-to-use row
 * in code.
 */
package com.valberex.architecture.view.vehicledata;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;

import com.valberex.architecture.R;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class ListItemMetricPicker_ extends ListItemMetricPicker
        implements HasViews, OnViewChangedListener {

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    /**
     * Keeps the inflation and lookup to one run, so a second onFinishInflate does not inflate a
     * second copy of the layout.
     */
    private boolean alreadyInflated_ = false;

    public ListItemMetricPicker_(Context context) {
        super(context);
        init_();
    }

    /**
     * The constructor only registers with the notifier. The onFinishInflate call here is what
     * inflates the layout and fills the fields.
     */
    public static ListItemMetricPicker build(Context context) {
        ListItemMetricPicker_ instance = new ListItemMetricPicker_(context);
        instance.onFinishInflate();
        return instance;
    }

    @Override
    public void onFinishInflate() {
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            // Attaching the layout's children to this view must happen before the notifier fires,
            // or the lookups in onViewChanged would return null.
            inflate(getContext(), R.layout.list_item_metric_picker, this);
            onViewChangedNotifier_.notifyViewChanged(this);
        }
        super.onFinishInflate();
    }

    private void init_() {
        // Swaps in this instance's notifier while it registers and runs afterInject, then puts the
        // previous one back.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier
                .replaceNotifier(onViewChangedNotifier_);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        this.afterInject();
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        return (T) findViewById(id);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        swChosen = (SwitchCompat) hasViews.internalFindViewById(R.id.swChosen);
        ivIcon = (ImageView) hasViews.internalFindViewById(R.id.ivIcon);
        tvTitle = (TextView) hasViews.internalFindViewById(R.id.tvTitle);
        afterViews();
    }
}
