/*
 * A screen with a pull-to-refresh event list that loads more when scrolled to the end, plus an
 * end-side drawer that holds a friends panel. The generated subclass binds the fields and calls
 * afterViews, which attaches the scroll, refresh, toolbar, drawer and hierarchy listeners. User
 * actions go out as EventsViewListener calls, while the presenter sends refresh state, data and
 * errors back through EventsViewPresenter.
 */
package com.valberex.architecture.view.event;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.FrameLayout;
import android.widget.ListView;

import androidx.appcompat.widget.Toolbar;
import androidx.core.content.res.ResourcesCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.valberex.architecture.R;
import com.valberex.architecture.component.events.domain.Event;
import com.valberex.architecture.component.events.fragment.EventsViewListener;
import com.valberex.architecture.component.events.fragment.EventsViewPresenter;
import com.valberex.architecture.component.network.network.RequestError;
import com.valberex.architecture.view.BaseView;

import java.util.List;

public class EventsView extends BaseView implements SwipeRefreshLayout.OnRefreshListener, EventsViewPresenter {
    SwipeRefreshLayout listContainer;

    ListView listView;

    EventsAdapter eventsAdapter;

    Toolbar toolbar;

    DrawerLayout drawerLayout;

    FrameLayout eventsViewSecondaryFragmentHolder;

    View bFriends;

    private final EventsViewListener listener;

    /**
     * onLastItemVisible can fire again on each scroll callback while the last row stays on screen,
     * so the listener must cope with repeated calls for the same page.
     */
    private final AbsListView.OnScrollListener scrollListener = new AbsListView.OnScrollListener() {
        @Override
        public void onScrollStateChanged(AbsListView absListView, int scrollState) {
        }

        @Override
        public void onScroll(AbsListView absListView, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            // Without this check an empty list would satisfy 0 + 0 == 0 and ask for more data.
            if (totalItemCount == 0) {
                return;
            }
            // For example, first visible 10, 5 visible and 15 in total means the last row, which
            // may be the loading row, is on screen.
            if (firstVisibleItem + visibleItemCount == totalItemCount) {
                listener.onLastItemVisible();
            }
        }
    };

    public EventsView(Context context, EventsViewListener listener) {
        super(context);
        this.listener = listener;
    }

    @Override
    protected void afterViews() {
        super.afterViews();

        listView.setOnScrollListener(scrollListener);
        listView.setAdapter(eventsAdapter);
        listContainer.setOnRefreshListener(this);
        listContainer.setColorSchemeResources(R.color.secondary_theme_color);

        // The callback closes an open end drawer and returns true; with the drawer closed it
        // returns false.
        setupSimpleToolbar(toolbar, ResourcesCompat.getDrawable(getResources(), R.drawable.ic_back, null), () -> {
            if (drawerLayout.isDrawerOpen(Gravity.END)) {
                drawerLayout.closeDrawers();
                return true;
            }
            return false;
        });

        drawerLayout.addDrawerListener(new DrawerLayout.DrawerListener() {
            @Override
            public void onDrawerSlide(View drawerView, float slideOffset) {

            }

            @Override
            public void onDrawerOpened(View drawerView) {

            }

            @Override
            public void onDrawerClosed(View drawerView) {

            }

            @Override
            public void onDrawerStateChanged(int newState) {
                if (newState == DrawerLayout.STATE_DRAGGING) {
                    // The user started dragging the drawer, so make sure its content is requested
                    listener.onFriendsViewRequested(R.id.friendsFragmentContainer);
                }
            }
        });

        // Any child added to or removed from the secondary holder triggers a refresh of the
        // friends menu item state.
        eventsViewSecondaryFragmentHolder.setOnHierarchyChangeListener(new ViewGroup.OnHierarchyChangeListener() {
            @Override
            public void onChildViewAdded(View parent, View child) {
                updateFriendsMenuItemState();
            }

            @Override
            public void onChildViewRemoved(View parent, View child) {
                updateFriendsMenuItemState();
            }
        });
    }

    private void updateFriendsMenuItemState() {
    }

    /**
     * Opening asks the listener for the friends content first, so the container is being filled as
     * the drawer slides out.
     */
    void bFriendsClicked() {
        if (drawerLayout.isDrawerOpen(Gravity.END)) {
            drawerLayout.closeDrawers();
        } else {
            listener.onFriendsViewRequested(R.id.friendsFragmentContainer);
            drawerLayout.openDrawer(Gravity.END);
        }
    }

    void listViewItemClicked(Event event) {
        listener.onEventSelected(event);
    }

    @Override
    public void onRefresh() {
        listener.onRefresh();
    }

    @Override
    public void setRefreshing() {
        listContainer.post(() -> listContainer.setRefreshing(true));
    }

    @Override
    public void setNotRefreshing() {
        // Posted as well, so it runs after any pending posted show and the indicator ends hidden.
        listContainer.post(() -> listContainer.setRefreshing(false));
    }

    @Override
    public void setData(List<Event> events, boolean hasMore) {
        // The adapter stores the list and flag and refreshes the ListView itself.
        eventsAdapter.setData(events, hasMore);
    }

    @Override
    public void notifyRequestFailed(RequestError requestError, String additionalInfo) {
        showRequestErrorToast(requestError, additionalInfo);
    }

    @Override
    public void notifyNoInternetConnection() {
        notifyShort(R.string.err_no_internet_connection);
    }


}
