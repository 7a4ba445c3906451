/*
 * Clicks reported by the user menu view. The fragment turns navigation items into listener
 * requests and social items into opened URLs.
 */
package com.valberex.architecture.component.menu.fragment;

public interface UserMenuViewListener {
    void onDashboardClicked();

    void onMapClicked();

    void onEventsClicked();

    void onFindVehicleClicked();

    void onSupportClicked();

    void onSettingsClicked();

    void onFacebookClicked();

    void onTwitterClicked();

    void onInstagramClicked();

    void onWebClicked();

    void onVehicleClicked();

    void onInsuranceClicked();
}
