/*
 * A dialog body that lists the available metrics as switch rows and tracks which ones are chosen.
 * It reports the chosen list when Done is pressed and reports a cancel when Cancel is pressed.
 * Item clicks arrive through MetricPickerDialogView_, which also creates listView and then calls
 * afterViews to attach the adapter. setData must come after that. In multi-choice mode a click
 * toggles the metric, but the last chosen one cannot be removed. In single-choice mode a click
 * replaces the selection.
 */
package com.valberex.architecture.view.vehicledata;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;

import com.valberex.architecture.Utils;
import com.valberex.architecture.view.BaseView;
import com.valberex.architecture.view.vehicledata.MetricViewHolder.MetricViewDescription;

import java.util.ArrayList;

public class MetricPickerDialogView extends BaseView {

    ListView listView;

    private ListViewAdapter listViewAdapter;

    private boolean singleChoice;
    /**
     * setData stores the caller's list itself, not a copy, so clicks change that list and
     * onMetricsChosen passes back the same object.
     */
    private ArrayList<MetricViewDescription> currentTags = new ArrayList<>();

    public interface MetricPickerDialogViewListener {
        void onMetricsChosen(ArrayList<MetricViewDescription> chosenTags);

        void canceled();
    }

    private ArrayList<MetricViewDescription> availableTags = new ArrayList<>();

    private final MetricPickerDialogViewListener listener;

    public MetricPickerDialogView(Context context, MetricPickerDialogViewListener listener) {
        super(context);
        this.listener = listener;
    }

    @Override
    public void afterViews() {
        super.afterViews();
        listViewAdapter = new ListViewAdapter();
        listView.setAdapter(listViewAdapter);
    }

    void bDoneClicked() {
        Utils.logEvent("dashboard_metric_list_configured", null);
        listener.onMetricsChosen(currentTags);
    }

    void bCancelClicked() {
        listener.canceled();
    }

    /**
     * Clearing comes before the last-item check. In single-choice mode with [A] chosen, clicking B
     * gives [B] and clicking A gives [A] again. In multi-choice mode with [A] chosen, clicking A
     * returns without a change and clicking B gives [A, B].
     */
    void listViewItemClicked(MetricViewDescription metricViewDescription) {
        clearCurrentTagsIfSingleChoice();
        if (isLastCheckedItem(metricViewDescription)) return;
        switchItemState(metricViewDescription);
        listViewAdapter.notifyDataSetChanged();
    }

    private void switchItemState(MetricViewDescription metricViewDescription) {
        // contains and remove rely on MetricViewDescription equality, so two descriptions that
        // compare equal count as one metric.
        if (currentTags.contains(metricViewDescription)) {
            currentTags.remove(metricViewDescription);
        } else {
            currentTags.add(metricViewDescription);
        }
    }

    private boolean isLastCheckedItem(MetricViewDescription metricViewDescription) {
        return currentTags.contains(metricViewDescription) && currentTags.size() == 1;
    }

    private void clearCurrentTagsIfSingleChoice() {
        if (singleChoice) {
            currentTags.clear();
        }
    }

    public void setData(ArrayList<MetricViewDescription> currentTags, ArrayList<MetricViewDescription> availableTags) {
        this.currentTags = currentTags;
        this.availableTags = availableTags;
        // listViewAdapter is only created in afterViews, so calling this earlier throws
        // NullPointerException.
        listViewAdapter.notifyDataSetChanged();
    }

    public void setSingleChoice(boolean singleChoice) {
        this.singleChoice = singleChoice;
    }

    private class ListViewAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return availableTags.size();
        }

        @Override
        public MetricViewDescription getItem(int position) {
            return availableTags.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Rows have no stable id, so the position is used as the id.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A fresh row is built on each call and convertView is ignored, so each scroll or
            // refresh inflates new rows.
            ListItemMetricPicker listItemMetricPicker = ListItemMetricPicker_.build(getContext());
            listItemMetricPicker.setData(getMetricViewDataForPosition(position), isPositionChosen(position));
            return listItemMetricPicker;
        }

        private boolean isPositionChosen(int position) {
            return currentTags.contains(availableTags.get(position));
        }

        private MetricViewDescription getMetricViewDataForPosition(int position) {
            return availableTags.get(position);
        }
    }

}
