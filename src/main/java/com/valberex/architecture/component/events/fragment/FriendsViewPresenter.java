/*
 * What a friends view offers its controller: show a friend list, report a failed request with its
 * error, and show or hide loading.
 */
package com.valberex.architecture.component.events.fragment;

import com.valberex.architecture.component.events.domain.Friend;
import com.valberex.architecture.component.network.network.RequestError;
import java.util.List;

public interface FriendsViewPresenter {

    void showFriends(List<Friend> data);

    void notifyRequestFailed(RequestError requestError);

    void showLoading();

    void hideLoading();
}
