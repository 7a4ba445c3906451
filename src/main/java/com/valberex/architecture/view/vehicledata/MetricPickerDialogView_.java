/*
 * Subclass that inflates the metric picker dialog layout, finds the list, and attaches the Done
 * and Cancel click handlers and the list item handler. It then runs afterViews, which creates the
 * adapter. build gives a fully set-up instance in one call. Using only the constructor leaves
 * listView null and the adapter unset until onFinishInflate runs.
 */
package com.valberex.architecture.view.vehicledata;

import android.content.Context;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.valberex.architecture.R;
import com.valberex.architecture.view.vehicledata.MetricViewHolder.MetricViewDescription;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class MetricPickerDialogView_ extends MetricPickerDialogView
        implements HasViews, OnViewChangedListener {

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    /**
     * Ensures the layout is inflated and the handlers are attached only once, even if
     * onFinishInflate runs more than once.
     */
    private boolean alreadyInflated_ = false;

    public MetricPickerDialogView_(Context context,
                                   com.valberex.architecture.view.vehicledata.MetricPickerDialogView.MetricPickerDialogViewListener listener) {
        super(context, listener);
        init_();
    }

    /**
     * The listener is required at construction because MetricPickerDialogView keeps it in a final
     * field.
     */
    public static MetricPickerDialogView build(Context context,
                                               com.valberex.architecture.view.vehicledata.MetricPickerDialogView.MetricPickerDialogViewListener listener) {
        MetricPickerDialogView_ instance = new MetricPickerDialogView_(context, listener);
        instance.onFinishInflate();
        return instance;
    }

    @Override
    public void onFinishInflate() {
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            // The layout has to be attached before the notifier fires, or every lookup in
            // onViewChanged would find nothing.
            inflate(getContext(), R.layout.dialog_metric_picker, this);
            onViewChangedNotifier_.notifyViewChanged(this);
        }
        super.onFinishInflate();
    }

    /**
     * Registers this view with its own notifier while afterInject runs, then restores the previous
     * notifier so other views are unaffected.
     */
    private void init_() {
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
        // The list is assigned before the item-click block below, which checks it for null.
        listView = (ListView) hasViews.internalFindViewById(R.id.listView);
        {
            View view = hasViews.internalFindViewById(R.id.bDone);
            if (view != null) {
                view.setOnClickListener(
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            MetricPickerDialogView_.this.bDoneClicked();
                        }
                    }
                );
            }
        }
        {
            View view = hasViews.internalFindViewById(R.id.bCancel);
            if (view != null) {
                view.setOnClickListener(
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            MetricPickerDialogView_.this.bCancelClicked();
                        }
                    }
                );
            }
        }
        {
            // The item listener is attached only when the layout contains the list. Without it,
            // clicks never reach listViewItemClicked.
            if (listView != null) {
                listView.setOnItemClickListener(
                    new AdapterView.OnItemClickListener() {
                        @Override
                        public void onItemClick(AdapterView<?> parent, View view, int position,
                                long id) {
                            // The clicked item is read back through the adapter, so it is the
                            // MetricViewDescription at that position in availableTags.
                            MetricPickerDialogView_.this.listViewItemClicked((MetricViewDescription) parent.getAdapter().getItem(position));
                        }
                    }
                );
            }
        }
        // Runs last so that listView is already set when the superclass attaches the adapter.
        afterViews();
    }

}
