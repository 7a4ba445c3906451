/*
 * A row of metric tiles in a horizontally paged NestedViewPager with a page indicator, holding one
 * tile per metric. getDefaultMetricViews uses the view id to decide which metrics each of three
 * rows gets. showViewsWithTags builds one DataRowItem per metric, registers it in the parent's
 * view map and restores the page saved for this row. While the user drags, every tile shows its
 * description, and hides are scheduled 1.5 seconds after scroll-state changes. When scrolling goes
 * idle, the current page is written to shared preferences under a key built from the view id.
 */
package com.valberex.architecture.widget;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.View;

import androidx.preference.PreferenceManager;
import androidx.viewpager.widget.ViewPager;

import com.valberex.architecture.R;
import com.valberex.architecture.component.shared.widget.NestedViewPager;
import com.valberex.architecture.component.shared.widget.ViewPagerIndicator;
import com.valberex.architecture.view.vehicledata.MetricViewHolder;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Objects;

public class DataRow extends MetricViewHolder {

    /**
     * Formatted with getUniqueIdentifier, which is the view id, so each row keeps its own saved
     * page.
     */
    private static final String PREF_LAST_SELECTED_PAGE = "PREF_LAST_SELECTED_PAGE_%s";

    NestedViewPager viewPager;
    ViewPagerIndicator pagerIndicator;

    /**
     * Kept so that the next call to showViewsWithTags can detach the old listener and cancel any
     * hide still pending before it adds new ones.
     */
    private ViewPager.OnPageChangeListener pageChangeListener;
    private Handler hideHandler;

    public DataRow(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void setTouchTapListener(View.OnTouchListener touchListener) {
        viewPager.setOnTouchListener(touchListener);
    }

    @Override
    public ArrayList<MetricViewDescription> getDefaultMetricViews(ArrayList<MetricViewDescription> availableMetricViews) {
        // A null list gives an empty list, so no row gets any metric.
        if (availableMetricViews == null) {
            return new ArrayList<>();
        }
        // Works on a copy so the caller's list is left unchanged. The four navigation and trip
        // metrics are removed because dataRow3 returns exactly those.
        ArrayList<MetricViewDescription> sortedList = new ArrayList<>(availableMetricViews);
        sortedList.remove(MetricViewDescription.METRIC_ESTIMATED_TIME_OF_ARRIVAL);
        sortedList.remove(MetricViewDescription.METRIC_DISTANCE_TO_DESTINATION);
        sortedList.remove(MetricViewDescription.METRIC_TRIP_DISTANCE);
        sortedList.remove(MetricViewDescription.METRIC_TRIP_DURATION);
        switch (getId()) {
            case R.id.dataRow1:
                // If nothing is left after the removals, rows 1 and 2 fall back to the navigation
                // and trip metrics as well.
                if (sortedList.size() == 0) {
                    return getListWithNAviAndTripMetrics();
                }
                // Takes the first half, rounded up. With 5 metrics, ceil(2.5) = 3 gives indices 0
                // to 2; with 4 metrics it gives 0 to 1.
                return new ArrayList<>(sortedList.subList(0, (int) Math.ceil((sortedList.size() / 2.0D))));
            case R.id.dataRow2:
                if (sortedList.size() == 0) {
                    return getListWithNAviAndTripMetrics();
                }
                // Starts at floor(size / 2) and runs to the end. With 4 metrics that is indices 2
                // to 3. With 5 metrics it is 2 to 4, so index 2 appears in both dataRow1 and
                // dataRow2.
                return new ArrayList<>(sortedList.subList((int) Math.floor((sortedList.size() / 2.0D)), sortedList.size()));
            case R.id.dataRow3:
                return getListWithNAviAndTripMetrics();
            // Any other id gets no metrics.
            default:
                return new ArrayList<>();
        }
    }

    private ArrayList<MetricViewDescription> getListWithNAviAndTripMetrics() {
        return getListWithNavigationAndTripMetrics(Arrays.asList(
                MetricViewDescription.METRIC_ESTIMATED_TIME_OF_ARRIVAL,
                MetricViewDescription.METRIC_DISTANCE_TO_DESTINATION,
                MetricViewDescription.METRIC_TRIP_DISTANCE,
                MetricViewDescription.METRIC_TRIP_DURATION));
    }

    private ArrayList<MetricViewDescription> getListWithNavigationAndTripMetrics(List<MetricViewDescription> metricViewDescriptions) {
        return new ArrayList<>(metricViewDescriptions);
    }

    @Override
    public void showViewsWithTags(List<MetricViewDescription> metricViewDescriptions) {
        // Null or empty input returns early, leaving the current pages, listener and pending hides
        // untouched.
        if (metricViewDescriptions == null || metricViewDescriptions.size() == 0) {
            return;
        }

        // Held in one variable so the same instance can be both posted and removed with
        // removeCallbacks.
        final Runnable hideDescriptionRunnable = () -> {
            for (int i = 0; i < viewPager.getChildCount(); i++) {
                ((DataRowItem)viewPager.getChildAt(i)).hideDescription();
            }
        };
        // Existing tiles are removed first, so repeated calls do not pile up pages.
        viewPager.removeAllViews();
        for (MetricViewDescription metricViewDescription : metricViewDescriptions) {
            DataRowItem dataRowItem = inflateNewDashItem(metricViewDescription);
            viewPager.addView(dataRowItem);
            addViewToViewMap(metricViewDescription, dataRowItem);
        }

        // requireNonNull throws a NullPointerException if viewPager has no adapter set.
        Objects.requireNonNull(viewPager.getAdapter()).notifyDataSetChanged();
        pagerIndicator.setViewPager(viewPager);

        if (pageChangeListener != null) {
            viewPager.removeOnPageChangeListener(pageChangeListener);
        }
        if (hideHandler != null) {
            hideHandler.removeCallbacksAndMessages(null);
        }
        // The no-argument Handler is bound to the calling thread's looper, so the hide runnable
        // runs on that thread. The previous handler's pending messages were cleared just above.
        final Handler handler = new Handler();
        hideHandler = handler;

        pageChangeListener = new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {
            }

            @Override
            public void onPageSelected(int i) {
            }

            @Override
            public void onPageScrollStateChanged(int i) {
                if (i == ViewPager.SCROLL_STATE_DRAGGING) {
                    // Make sure to destroy any existing hide callbacks and show descriptions.
                    handler.removeCallbacks(hideDescriptionRunnable);
                    for (int j = 0; j < viewPager.getChildCount(); j++) {
                        ((DataRowItem)viewPager.getChildAt(j)).showDescription();
                    }
                } else if (i == ViewPager.SCROLL_STATE_IDLE) {
                    saveLocation();
                }
                // Posted on every state change. Only the dragging branch removes an earlier
                // pending hide before posting.
                handler.postDelayed(hideDescriptionRunnable, 1500);
            }
        };
        viewPager.addOnPageChangeListener(pageChangeListener);

        // Runs after the tiles are added, so the saved index refers to pages that exist.
        setViewToPosition();
    }

    private void saveLocation() {
        // Stores the pager's current page index under this row's key; apply writes it in the
        // background.
        String pref = String.format(PREF_LAST_SELECTED_PAGE, getUniqueIdentifier());
        int uniqueIdentifier = viewPager.getCurrentItem();
        PreferenceManager.getDefaultSharedPreferences(getContext()).edit().putInt(pref, uniqueIdentifier).apply();
    }

    private void setViewToPosition() {
        int lastItemPostion = getLastItemPostion();
        // -1 is the default when nothing was saved, and in that case the pager keeps its current
        // page.
        if (lastItemPostion != -1) {
            viewPager.setCurrentItem(lastItemPostion);
        }
    }

    private int getLastItemPostion() {
        int lastPosition;
        String pref = String.format(PREF_LAST_SELECTED_PAGE, getUniqueIdentifier());
        if (!isInEditMode()) {
            lastPosition = PreferenceManager.getDefaultSharedPreferences(getContext()).getInt(pref, -1);
        } else {
            // For layout preview
            lastPosition = 0;
        }
        return lastPosition;
    }

    private DataRowItem inflateNewDashItem(MetricViewDescription mvd) {
        // Built with DataRowItem_.build so that its layout is inflated and its fields bound before
        // the setters below run.
        DataRowItem dataRowItem = DataRowItem_.build(getContext());
        dataRowItem.setUnitIcon(mvd.iconResID);
        dataRowItem.setDescription(mvd.descriptionResID);
        return dataRowItem;
    }

    @Override
    protected String getUniqueIdentifier() {
        // Rows share a saved position if they have the same id.
        return String.valueOf(getId());
    }

    @Override
    public boolean canOnlyShowSingleItem() {
        return false;
    }
}
