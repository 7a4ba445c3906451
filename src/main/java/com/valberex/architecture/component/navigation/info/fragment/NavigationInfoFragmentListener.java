/*
 * Callbacks from the navigation info fragment to its host about navigation state.
 */
package com.valberex.architecture.component.navigation.info.fragment;

public interface NavigationInfoFragmentListener {

    void hideNavigationInfoFragment();

    void onRouteCalculationComplete();

    void onNavigationStarted();

    void onStopNavigationRequested();
}
