/*
 * Controls a paged events feed. In onActivityCreated it clears EventsModel and loads the first
 * page from the user's "events" link with a caching GET. When the last item becomes visible it
 * appends further pages from the "next" link. eventsBinder pushes every model change to the
 * presenter, with a has-more flag taken from nextPageUrl. pageGeneration discards next-page
 * responses that arrive after a newer first page. The fragment also asks its listener for the
 * friends view once, as soon as a container id has been requested and the user has a "friends"
 * link.
 */
package com.valberex.architecture.component.events.fragment;

import android.os.Bundle;

import com.android.volley.Response;
import com.valberex.architecture.Utils;
import com.valberex.architecture.component.events.domain.Event;
import com.valberex.architecture.component.events.model.EventsModel;
import com.valberex.architecture.component.network.HeaderHelper;
import com.valberex.architecture.component.network.model.NetworkStateModel;
import com.valberex.architecture.component.network.network.CacheResponseListener;
import com.valberex.architecture.component.network.network.CachingGetRequest;
import com.valberex.architecture.component.network.network.GetRequest;
import com.valberex.architecture.component.network.network.VolleyHandler;
import com.valberex.architecture.component.shared.BaseControllerFragment;
import com.valberex.architecture.component.shared.domain.Collection;
import com.valberex.architecture.component.shared.observable.ObservableListener;
import com.valberex.architecture.component.shared.topic.Topic;
import com.valberex.architecture.component.shared.topic.TopicListener;
import com.valberex.architecture.component.user.repository.model.UserModel;
import com.google.gson.reflect.TypeToken;

import java.util.List;

public class EventsFragment extends BaseControllerFragment<EventsFragmentListener, EventsViewPresenter> implements EventsViewListener {

  EventsModel eventsModel;

  UserModel userModel;

  NetworkStateModel networkStateModel;

  VolleyHandler volleyHandler;

  HeaderHelper headerHelper;

  /**
   * Size of the latest network first-page response. isInitialEvent uses it to tell first-page
   * events from appended ones.
   */
  private int initialEventCount;
  private String nextPageUrl;
  /**
   * True while a next-page request is in flight, so onLastItemVisible cannot start an overlapping
   * one.
   */
  private boolean requestingMore;
  /**
   * Together with requestFriendsViewIfNotRequested, this limits onFriendsViewRequested on the
   * listener to at most one call per fragment instance.
   */
  private boolean friendsFragmentAdded;
  /**
   * Stays null until onFriendsViewRequested; until then friendsFragmentBinder takes no action.
   */
  private Integer preferredFriendsViewContainerId;
  /**
   * Incremented on each network first-page response; requestMoreEvents captures it to detect stale
   * pages.
   */
  private int pageGeneration;

  private final ObservableListener friendsFragmentBinder = new ObservableListener() {

    @Override
    public void onDataChanged() {
      // Runs on every user-model change, so a "friends" link that appears after the container was
      // requested still triggers the deferred request.
      if(userModel.isDataAvailable() && userModel.getData().hasLink("friends") && preferredFriendsViewContainerId != null) {
        requestFriendsViewIfNotRequested();
      }
    }
  };

  private void requestFriendsViewIfNotRequested() {
    if(!friendsFragmentAdded) {
      getListener().onFriendsViewRequested(preferredFriendsViewContainerId);
      friendsFragmentAdded = true;
    }
  }

  private final ObservableListener eventsBinder = new ObservableListener() {

    @Override
    public void onDataChanged() {
      // hasMore is true exactly when the last response supplied a "next" link.
      getPresenter().setData(eventsModel.getData(), nextPageUrl != null);
    }
  };

  @Override
  public void onActivityCreated(Bundle savedInstanceState) {
    super.onActivityCreated(savedInstanceState);

    // Empties the model first, so the feed starts blank until the cache or the network fills it.
    eventsModel.clear();
    requestInitialEvents();

    topicHandler.subscribe(Topic.EVENT_DELETED, (TopicListener<Long>) this::handleEventDeleted);
  }

  /**
   * Example: with initialEventCount 20, deleting the event at index 5 reloads the first page,
   * while deleting one at index 25 (from an appended page) only removes it locally.
   */
  private void handleEventDeleted(long eventId) {
    if (isInitialEvent(eventId)) {
      requestInitialEvents();
    } else {
      removeEvent(eventId);
    }
  }

  private void removeEvent(long eventId) {
    List<Event> events = eventsModel.getData();
    Event eventToRemove = null;

    for (Event event : events) {
      if (event.getId() == eventId) {
        eventToRemove = event;
        break;
      }
    }

    if(eventToRemove != null) {
      events.remove(eventToRemove);
    }

    // Hands the list back through setData, whether or not a matching event was found.
    eventsModel.setData(events);
  }

  private boolean isInitialEvent(long eventId) {
    // Only positions below both initialEventCount and the current list size are checked.
    for(int i = 0; i < initialEventCount; i++) {
      if (eventsModel.getData().size() > i && eventsModel.getData().get(i).getId() == eventId) {
        return true;
      }
    }
    return false;
  }

  private void requestInitialEvents() {
    getPresenter().setRefreshing();
    // Cached data only fills the model. Counts, the next link and the generation change only on
    // the network response.
    volleyHandler.getRequestQueue().add(new CachingGetRequest<>(userModel.getData().getLink("events"), new TypeToken<Collection<Event>>() {}, headerHelper.getHeaders(), volleyHandler.getCacheStorage(), new CacheResponseListener<Collection<Event>>() {
      @Override
      public void onCacheAvailable(Collection<Event> eventCollection) {
        eventsModel.setData(eventCollection.getData());
      }

      @Override
      public void onResponse(Collection<Event> response) {
        // Bumping the generation makes any next-page request started before this response drop its
        // result.
        pageGeneration++;
        initialEventCount = response.getData().size();
        nextPageUrl = response.getLink("next");
        eventsModel.setData(response.getData());
        setNotRefreshing();
      }
    }, (volleyError, requestError) -> {
      setNotRefreshing();
      EventsViewPresenter eventsViewPresenter = getPresenter();
      if (eventsViewPresenter != null) {
        eventsViewPresenter.notifyRequestFailed(requestError, volleyError == null ? "null" : volleyError.toString());
      }
    }));
  }

  private void setNotRefreshing() {
    EventsViewPresenter eventsViewPresenter = getPresenter();

    if (eventsViewPresenter != null) {
      eventsViewPresenter.setNotRefreshing();
    } else {
      Utils.loge("setNotRefreshing() presenter not found");
    }
  }

  @Override
  public void onLastItemVisible() {
    // Does nothing while a page request is in flight or after a page that had no "next" link.
    if(!requestingMore && nextPageUrl != null) {
      requestMoreEvents();
    }
  }

  @Override
  public void onRefresh() {
    requestInitialEvents();
  }

  private void requestMoreEvents() {
    requestingMore = true;
    final int generation = pageGeneration;
    volleyHandler.getRequestQueue().add(new GetRequest<>(nextPageUrl, new TypeToken<Collection<Event>>() {}, headerHelper.getHeaders(), new Response.Listener<Collection<Event>>() {
      @Override
      public void onResponse(Collection<Event> response) {
        // Example: a request captured generation 3, then a refresh's response raised
        // pageGeneration to 4, so this stale page is neither appended nor allowed to change
        // nextPageUrl. requestingMore is cleared either way.
        if (generation == pageGeneration) {
          nextPageUrl = response.getLink("next");
          eventsModel.addData(response.getData());
        }
        requestingMore = false;
      }
    }, (volleyError, requestError) -> {
      EventsViewPresenter eventsViewPresenter = getPresenter();
      if (eventsViewPresenter != null) {
        eventsViewPresenter.notifyRequestFailed(requestError, volleyError == null ? "null" : volleyError.toString());
      }
      requestingMore = false;
    }));
  }

  @Override
  public void onEventSelected(Event event) {
    // Only oem_message and trip events open a details view; other kinds are ignored.
    if(event.getKind() == Event.Kind.oem_message) {
      getListener().onMessageDetailsViewRequested(event.getLink("details"));
    } else if(event.getKind() == Event.Kind.trip) {
      getListener().onTripDetailsViewRequested(event.getLink("details"));
    }
  }

  @Override
  public void onFriendsViewRequested(int preferredContainerId) {
    // Kept so that friendsFragmentBinder can make the request later if the user has no "friends"
    // link yet.
    preferredFriendsViewContainerId = preferredContainerId;
    if(userModel.getData().hasLink("friends")) {
      requestFriendsViewIfNotRequested();
    } else {
      getListener().onConnectFacebookViewRequested(preferredContainerId);
    }
  }

  @Override
  protected void bindModels() {
    bind(eventsModel, eventsBinder);
    bind(userModel, friendsFragmentBinder);
  }
}
