/*
 * Main settings screen: a SettingsFragment controller drives the MainSettingsView. Two methods
 * slide a display settings or a user profile settings fragment into the secondary holder, each on
 * the child back stack so that back closes it.
 */
package com.valberex.architecture.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.valberex.architecture.R;
import com.valberex.architecture.component.displaysettings.fragment.DisplaySettingsFragment_;
import com.valberex.architecture.component.settings.fragment.SettingsFragment;
import com.valberex.architecture.component.settings.fragment.SettingsFragment_;
import com.valberex.architecture.component.user.fragment.UserProfileSettingsFragment_;
import com.valberex.architecture.view.settings.MainSettingsView_;

import org.androidannotations.annotations.EFragment;

@EFragment
public class SettingsViewFragment extends SimpleViewFragment<SettingsFragment> {

    /**
     * Tags identify each child fragment, so a show call can tell whether that fragment is already
     * added.
     */
    private static final String MAIN_SETTINGS_FRAGMENT_TAG = SettingsViewFragment.class.getName() + ".MAIN_SETTINGS_FRAGMENT_TAG";
    private static final String NAVIGATION_SETTINGS_FRAGMENT_TAG = SettingsViewFragment.class.getName() + ".NAVIGATION_SETTINGS_FRAGMENT_TAG";
    private static final String USER_PROFILE_SETTINGS_FRAGMENT_TAG = SettingsViewFragment.class.getName() + ".USER_PROFILE_SETTINGS_FRAGMENT_TAG";
    private static final String DATA_USAGE_SETTINGS_FRAGMENT_TAG = SettingsViewFragment.class.getName() + ".DATA_USAGE_SETTINGS_FRAGMENT_TAG";

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return MainSettingsView_.build(getContext(), fragment);
    }

    @Override
    protected SettingsFragment createMainFragment() {
        return SettingsFragment_.builder().build();
    }

    @Override
    protected String getMainFragmentTag() {
        return MAIN_SETTINGS_FRAGMENT_TAG;
    }

    public void showNavigationSettingsViewFragment() {
        // Calling again while the screen is up does nothing, so repeated taps don't stack
        // duplicate fragments.
        if (isFragmentWithTagAdded(NAVIGATION_SETTINGS_FRAGMENT_TAG))
            return;
        // Arguments are enter, exit, popEnter and popExit: the added screen uses slide_in_right
        // when shown and slide_out_right when popped.
        getChildFragmentManager().beginTransaction()
                .setCustomAnimations(R.anim.slide_in_right, R.anim.slide_out_right, R.anim.slide_in_right, R.anim.slide_out_right)
                .add(R.id.settingsViewSecondaryFragmentHolder, DisplaySettingsFragment_.builder().build(), NAVIGATION_SETTINGS_FRAGMENT_TAG)
                .addToBackStack("")
                .commit();
    }

    public void showUserProfileSettingsViewFragment() {
        // Same duplicate guard and transaction as the navigation settings screen, here for the
        // user profile settings fragment.
        if (isFragmentWithTagAdded(USER_PROFILE_SETTINGS_FRAGMENT_TAG))
            return;
        getChildFragmentManager().beginTransaction()
                .setCustomAnimations(R.anim.slide_in_right, R.anim.slide_out_right, R.anim.slide_in_right, R.anim.slide_out_right)
                .add(R.id.settingsViewSecondaryFragmentHolder, UserProfileSettingsFragment_.builder().build(), USER_PROFILE_SETTINGS_FRAGMENT_TAG)
                .addToBackStack("")
                .commit();
    }
}
