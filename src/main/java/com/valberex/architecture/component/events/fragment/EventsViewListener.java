/*
 * User actions from the events view: refresh, list end reached, event picked, friends requested.
 */
package com.valberex.architecture.component.events.fragment;

import com.valberex.architecture.component.events.domain.Event;

public interface EventsViewListener {

    void onRefresh();

    void onLastItemVisible();

    void onEventSelected(Event event);

    void onFriendsViewRequested(int preferredContainerId);
}
