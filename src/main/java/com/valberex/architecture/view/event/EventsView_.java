/*
 * Generated subclass that inflates the events layout, binds its views and connects the friends
 * button and list item clicks. It follows the same order as the other generated views: init_
 * registers on a private notifier and creates the adapter, and build calls onFinishInflate, which
 * inflates once, binds in onViewChanged and then runs afterViews.
 */
package com.valberex.architecture.view.event;

import android.content.Context;
import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ListView;

import androidx.appcompat.widget.Toolbar;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.valberex.architecture.R;
import com.valberex.architecture.component.events.domain.Event;
import com.valberex.architecture.component.events.fragment.EventsViewListener;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class EventsView_
    extends EventsView
    implements HasViews, OnViewChangedListener
{

    /**
     * Keeps the layout from being inflated twice when build has already called onFinishInflate.
     */
    private boolean alreadyInflated_ = false;

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    public EventsView_(Context context, EventsViewListener listener) {
        super(context, listener);
        init_();
    }

    public static EventsView build(Context context, EventsViewListener listener) {
        EventsView_ instance = new EventsView_(context, listener);
        instance.onFinishInflate();
        return instance;
    }

    @Override
    public void onFinishInflate() {
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            inflate(getContext(), R.layout.view_events, this);
            onViewChangedNotifier_.notifyViewChanged(this);
        }
        super.onFinishInflate();
    }

    private void init_() {
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        // The adapter is created before inflation, so afterViews can attach it to the list; no
        // root fragment is passed.
        eventsAdapter = EventsAdapter_.getInstance_(getContext(), null);
        afterInject();
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public<T extends View> T internalFindViewById(int id) {
        return findViewById(id);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // EventsView.afterViews uses these fields without null checks, so the layout must contain
        // every one of these ids.
        listContainer = ((SwipeRefreshLayout) hasViews.internalFindViewById(R.id.listContainer));
        listView = ((ListView) hasViews.internalFindViewById(R.id.listView));
        toolbar = ((Toolbar) hasViews.internalFindViewById(R.id.toolbar));
        drawerLayout = ((DrawerLayout) hasViews.internalFindViewById(R.id.drawerLayout));
        eventsViewSecondaryFragmentHolder = ((FrameLayout) hasViews.internalFindViewById(R.id.eventsViewSecondaryFragmentHolder));
        bFriends = hasViews.internalFindViewById(R.id.bFriends);
        if (bFriends!= null) {
            bFriends.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    EventsView_.this.bFriendsClicked();
                }

            });
        }
        if (listView!= null) {
            listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {


                @Override
                public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                    // Disabled rows, meaning the loading row and events without a details link,
                    // raise no clicks, so the item here is always an event.
                    EventsView_.this.listViewItemClicked(((Event) adapterView.getAdapter().getItem(position)));
                }

            });
        }
        // Runs only after every field is bound, because afterViews dereferences them.
        afterViews();
    }

}
