/*
 * Show and hide calls the top menu fragment makes for its drawer toggle, navigation search button
 * and update progress.
 */
package com.valberex.architecture.component.menu.fragment;

public interface TopMenuViewPresenter {
    void showDrawerToggleButton();

    void hideDrawerToggleButton();

    void showNavigationSearchButton();

    void hideNavigationSearchButton();

    void showUpdateInProgress();

    void hideUpdateInProgress();
}
