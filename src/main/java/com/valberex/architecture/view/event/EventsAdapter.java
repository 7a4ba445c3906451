/*
 * A list adapter that shows events and, when more pages exist, one extra loading row at the end.
 * setData replaces both the list and the hasMore flag and then refreshes the list; every method
 * keyed by position treats position == events.size() as that loading row.
 */
package com.valberex.architecture.view.event;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.valberex.architecture.R;
import com.valberex.architecture.component.events.domain.Event;

import java.util.List;

class EventsAdapter extends BaseAdapter {
    private static final int VIEW_TYPE_EVENT = 0;
    private static final int VIEW_TYPE_PROGRESS = 1;
    private static final int VIEW_TYPE_COUNT = 2;

    /**
     * Set by the generated subclass from the Context it is built with.
     */
    Context context;

    LayoutInflater layoutInflater;

    private List<Event> events;
    private boolean hasMore;

    public void setData(List<Event> events, boolean hasMore) {
        this.events = events;
        this.hasMore = hasMore;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // With no data there are no rows, even when hasMore is true.
        if(events == null) {
            return 0;
        } else {
            // For example, five events with hasMore give six rows, the sixth being the loading
            // row.
            int count = events.size();
            if(hasMore) {
                count++;
            }
            return count;
        }
    }

    @Override
    public Event getItem(int position) {
        return events.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The loading row has no event, so it gets the fixed id -1.
        if(position == events.size()) {
            return -1;
        }
        return getItem(position).getId();
    }

    @Override
    public int getViewTypeCount() {
        return VIEW_TYPE_COUNT;
    }

    @Override
    public int getItemViewType(int position) {
        if(position == events.size()) {
            return VIEW_TYPE_PROGRESS;
        }
        return VIEW_TYPE_EVENT;
    }

    @Override
    public boolean hasStableIds() {
        return true;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View v = convertView;
        if(getItemViewType(position) == VIEW_TYPE_EVENT) {
            // Recycled views are reused only for event rows; the loading row is inflated fresh
            // each time, even when convertView is given.
            if (v == null) {
                v = ListItemEvent_.build(context);
            }
            ((ListItemEvent)v).setData(events.get(position));
        } else {
            // VIEW_TYPE_PROGRESS
            v = layoutInflater.inflate(R.layout.generic_list_item_loading_more, parent, false);
        }
        return v;
    }

    @Override
    public boolean isEnabled(int position) {
        // The loading row is never enabled, and an event row is enabled only if it has a "details"
        // link, so rows without that link ignore taps.
        return position != events.size() && getItem(position).getLink("details")!=null;

    }
}
