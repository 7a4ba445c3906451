/*
 * Callbacks from the settings fragment asking to open a settings subscreen.
 */
package com.valberex.architecture.component.settings.fragment;

public interface SettingsFragmentListener {

    void onUserProfileSettingsViewRequested();

    void onNavigationSettingsViewRequested();
}
