/*
 * User actions from the top menu view: drawer toggle, navigation search, and starting or stopping
 * trip recording.
 */
package com.valberex.architecture.component.menu.fragment;

public interface TopMenuViewListener {

    void onDrawerToggleClicked();

    void onNavigationSearchClicked();

    void startTripRecordingService();

    void stopTripRecordingService();
}
