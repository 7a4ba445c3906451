/*
 * Shows the friends list in a ListView wrapped in a SwipeRefreshLayout, which here serves only as
 * a loading spinner. afterViews attaches the adapter and turns the swipe off. The presenter then
 * calls showLoading and hideLoading, showFriends with new data, and notifyRequestFailed on errors.
 * FriendsView_ binds the views and supplies the adapter.
 */
package com.valberex.architecture.view.friends;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.valberex.architecture.component.events.domain.Friend;
import com.valberex.architecture.component.events.fragment.FriendsViewPresenter;
import com.valberex.architecture.component.network.network.RequestError;
import com.valberex.architecture.view.BaseView;

import java.util.List;

public class FriendsView extends BaseView implements FriendsViewPresenter {

    ListView listView;
    SwipeRefreshLayout listContainer;
    FriendsAdapter friendsAdapter;

    public FriendsView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void afterViews() {
        super.afterViews();
        listView.setAdapter(friendsAdapter);
        // Turns off the pull-to-refresh gesture, so the spinner changes only through showLoading
        // and hideLoading.
        listContainer.setEnabled(false);
    }

    @Override
    public void showFriends(List<Friend> data) {
        // Replaces the adapter's whole list; the adapter then tells the ListView to redraw.
        friendsAdapter.setData(data);
    }

    @Override
    public void notifyRequestFailed(RequestError requestError) {
        showRequestErrorToast(requestError, "FriendsView");
    }

    @Override
    public void hideLoading() {
        listContainer.setRefreshing(false);
    }

    @Override
    public void showLoading() {
        listContainer.setRefreshing(true);
    }
}
