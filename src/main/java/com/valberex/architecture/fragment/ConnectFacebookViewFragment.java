/*
 * Shows the Facebook connect screen: a FacebookConnectFragment acts as the headless controller,
 * kept under a fixed tag by SimpleViewFragment, and the view built from it shows the
 * text_connect_facebook_to_see_friends string.
 */
package com.valberex.architecture.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.valberex.architecture.R;
import com.valberex.architecture.component.user.fragment.FacebookConnectFragment;
import com.valberex.architecture.component.user.fragment.FacebookConnectFragment_;
import com.valberex.architecture.view.fbconnect.FacebookConnectView_;

import org.androidannotations.annotations.EFragment;

@EFragment
public class ConnectFacebookViewFragment extends SimpleViewFragment<FacebookConnectFragment> {

    /**
     * The tag lets a recreated fragment find its existing controller instead of adding another.
     */
    private static final String CONNECT_FACEBOOK_FRAGMENT_TAG = ConnectFacebookViewFragment.class.getName() + ".FRIENDS_FRAGMENT_TAG";

    @Override
    protected FacebookConnectFragment createMainFragment() {
        return FacebookConnectFragment_.builder().build();
    }

    @Override
    protected String getMainFragmentTag() {
        return CONNECT_FACEBOOK_FRAGMENT_TAG;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // fragment is already set here, because SimpleViewFragment.onCreate runs before
        // onCreateView.
        return FacebookConnectView_.build(getContext(), getString(R.string.text_connect_facebook_to_see_friends), fragment);
    }

}
