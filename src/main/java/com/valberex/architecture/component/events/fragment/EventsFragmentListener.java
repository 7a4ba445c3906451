/*
 * Host callbacks to open message or trip details by URL, or friends and Facebook-connect views by
 * container ID.
 */
package com.valberex.architecture.component.events.fragment;

public interface EventsFragmentListener {

    void onMessageDetailsViewRequested(String url);

    void onTripDetailsViewRequested(String url);

    void onFriendsViewRequested(int preferredViewContainerId);

    void onConnectFacebookViewRequested(int preferredContainerId);
}
