/*
 * Hosts the events screen and opens extra child fragments on top of it. The subclass
 * SocialViewFragment_ copies the messageDetailsUrl argument into its field before onCreate here
 * runs, so a fragment built with that argument opens message details at once. Each show method
 * follows one pattern. It returns early when isFragmentWithTagAdded reports its fixed tag, and
 * otherwise adds a new child through the child fragment manager, so repeated calls never stack a
 * second copy under the same tag.
 */
package com.valberex.architecture.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.valberex.architecture.R;
import com.valberex.architecture.component.events.fragment.EventsFragment;
import com.valberex.architecture.component.events.fragment.EventsFragment_;
import com.valberex.architecture.component.events.fragment.FriendsFragment_;
import com.valberex.architecture.view.event.EventsView_;

import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.FragmentArg;

@EFragment
public class SocialViewFragment extends SimpleViewFragment<EventsFragment> {

    private static final String EVENTS_FRAGMENT_TAG = "com.valberex.architecture.fragment.SocialViewFragment.EVENTS_FRAGMENT_TAG";
    private static final String FRIENDS_FRAGMENT_TAG = "com.valberex.architecture.fragment.SocialViewFragment.FRIENDS_FRAGMENT_TAG";
    private static final String CONNECT_FACEBOOK_FRAGMENT_TAG = "com.valberex.architecture.fragment.SocialViewFragment.CONNECT_FACEBOOK_FRAGMENT_TAG";
    private static final String MESSAGE_DETAILS_FRAGMENT_TAG = "com.valberex.architecture.fragment.SocialViewFragment.MESSAGE_DETAILS_FRAGMENT_TAG";

    /**
     * Optional. It stays null unless the creator set it through the builder's messageDetailsUrl
     * method.
     */
    @FragmentArg
    String messageDetailsUrl;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // This runs after super.onCreate. A null URL gives a plain events screen with no details
        // panel.
        if (messageDetailsUrl != null) {
            showMessageDetailsViewFragment(messageDetailsUrl);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // No layout is inflated here. The inherited fragment field is wrapped in whatever view
        // EventsView_ builds for it.
        return EventsView_.build(getContext(), fragment);
    }

    @Override
    protected EventsFragment createMainFragment() {
        return EventsFragment_.builder().build();
    }

    @Override
    protected String getMainFragmentTag() {
        return EVENTS_FRAGMENT_TAG;
    }

    public void showFriendsFragment(int preferredViewContainerId) {
        if (isFragmentWithTagAdded(FRIENDS_FRAGMENT_TAG)) {
            return;
        }

        // commitAllowingStateLoss lets the add go through even after state was saved. The cost is
        // that the transaction can be lost when the activity is restored.
        getChildFragmentManager().beginTransaction().add(preferredViewContainerId, FriendsFragment_.builder().build(), FRIENDS_FRAGMENT_TAG).commitAllowingStateLoss();
    }

    public void showConnectFacebookFragment(int preferredContainerId) {
        if (isFragmentWithTagAdded(CONNECT_FACEBOOK_FRAGMENT_TAG)) {
            return;
        }

        getChildFragmentManager().beginTransaction().add(preferredContainerId, ConnectFacebookViewFragment_.builder().build(), CONNECT_FACEBOOK_FRAGMENT_TAG).commitAllowingStateLoss();
    }

    public void showMessageDetailsViewFragment(String detailsUrl) {
        if (isFragmentWithTagAdded(MESSAGE_DETAILS_FRAGMENT_TAG)) {
            return;
        }

        // Enter and pop-enter slide in from the right, while exit and pop-exit slide out to the
        // right. The back stack entry lets a back press remove the details panel with the
        // slide-out.
        getChildFragmentManager().beginTransaction()
                .setCustomAnimations(R.anim.slide_in_right, R.anim.slide_out_right,
                        R.anim.slide_in_right, R.anim.slide_out_right)
                .add(R.id.eventsViewSecondaryFragmentHolder, MessageDetailsViewFragment_.builder().messageDetailUrl(detailsUrl).build(), MESSAGE_DETAILS_FRAGMENT_TAG)
                .addToBackStack("")
                .commitAllowingStateLoss();
    }
}
