/*
 * Requests the top menu sends its host: open the drawer or navigation, start or stop trip
 * recording.
 */
package com.valberex.architecture.component.menu.fragment;

public interface TopMenuFragmentListener {

    void onDrawerViewRequested();

    void onNavigationViewRequested();

    void onStartTripRecordingRequested();

    void onStopTripRecordingRequested();
}
