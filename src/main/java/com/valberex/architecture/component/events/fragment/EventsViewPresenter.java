/*
 * Operations EventsFragment performs on its view: showing the event list with a has-more flag,
 * toggling the refresh indicator and reporting failed requests.
 */
package com.valberex.architecture.component.events.fragment;

import com.valberex.architecture.component.events.domain.Event;
import com.valberex.architecture.component.network.network.RequestError;

import java.util.List;

public interface EventsViewPresenter {

	void setData(List<Event> data, boolean hasMore);

	void notifyRequestFailed(RequestError errorType, String message);
	void setRefreshing();
	void setNotRefreshing();
	void notifyNoInternetConnection();

}
