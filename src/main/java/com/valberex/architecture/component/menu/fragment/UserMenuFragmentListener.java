/*
 * Requests the user menu fragment sends to its listener to open a screen, one for each navigation
 * item in the menu.
 */
package com.valberex.architecture.component.menu.fragment;

public interface UserMenuFragmentListener {
    void onDashboardViewRequested();

    void onMapViewRequested();

    void onEventsViewRequested();

    void onFindVehicleViewRequested();

    void onSupportViewRequested();

    void onSettingsViewRequested();

    void onVehicleViewRequested();

    void onInsuranceViewRequested();
}
