/*
 * Loads and shows the user's friends. afterInject sends a caching GET to the user's "friends"
 * link. Cached and network results both go into FriendsModel, and friendsBinder forwards each
 * change to the presenter's showFriends. afterViews turns the loading indicator on, and it is
 * turned off only when the network request succeeds or fails.
 */
package com.valberex.architecture.component.events.fragment;

import com.valberex.architecture.component.events.domain.Friend;
import com.valberex.architecture.component.events.model.FriendsModel;
import com.valberex.architecture.component.network.HeaderHelper;
import com.valberex.architecture.component.network.network.CacheResponseListener;
import com.valberex.architecture.component.network.network.CachingGetRequest;
import com.valberex.architecture.component.network.network.VolleyHandler;
import com.valberex.architecture.component.shared.BaseControllerFragment;
import com.valberex.architecture.component.shared.domain.Collection;
import com.valberex.architecture.component.shared.observable.ObservableListener;
import com.valberex.architecture.component.user.repository.model.UserModel;
import com.google.gson.reflect.TypeToken;

public class FriendsFragment extends BaseControllerFragment<Object, FriendsViewPresenter> {

  FriendsModel friendsModel;

  UserModel userModel;

  VolleyHandler volleyHandler;

  HeaderHelper headerHelper;

  private final ObservableListener friendsBinder = new ObservableListener() {

    @Override
    public void onDataChanged() {
      getPresenter().showFriends(friendsModel.getData());
    }
  };

  @Override
  protected void bindModels() {
    bind(friendsModel, friendsBinder);
  }

  /**
   * Turns the loading indicator on; it is turned off in the network callbacks of the request
   * started in afterInject.
   */
  void afterViews() {
    getPresenter().showLoading();
  }

  @Override
  protected void afterInject() {
    super.afterInject();

    // Needs user data with a "friends" link when injection finishes, since the request URL is read
    // here.
    volleyHandler.getRequestQueue().add(new CachingGetRequest<>(userModel.getData().getLink("friends"), new TypeToken<Collection<Friend>>() {}, headerHelper.getHeaders(), volleyHandler.getCacheStorage(), new CacheResponseListener<Collection<Friend>>() {
      @Override
      public void onCacheAvailable(Collection<Friend> friendCollection) {
        // The cached copy fills the model but leaves the loading indicator on until the network
        // answers.
        friendsModel.setData(friendCollection.getData());
      }

      @Override
      public void onResponse(Collection<Friend> response) {
        friendsModel.setData(response.getData());
        getPresenter().hideLoading();
      }
    }, (volleyError, requestError) -> {
      // Reports the failure and hides the loading indicator only when a presenter exists.
      if (getPresenter() != null) {
        getPresenter().notifyRequestFailed(requestError);
        getPresenter().hideLoading();
      }
    }));
  }
}
