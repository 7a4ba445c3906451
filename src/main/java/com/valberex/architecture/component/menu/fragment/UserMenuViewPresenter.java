/*
 * Show and hide pairs for the social buttons, find-vehicle button, vehicle alert and insurance
 * button, each chosen by the user menu fragment from model data.
 */
package com.valberex.architecture.component.menu.fragment;

public interface UserMenuViewPresenter {
    void showFacebookButton();

    void hideFacebookButton();

    void showTwitterButton();

    void hideTwitterButton();

    void showInstagramButton();

    void hideInstagramButton();

    void showWebButton();

    void hideWebButton();

    void showFindVehicleButton();

    void hideFindVehicleButton();

    void showVehicleAlert();

    void hideVehicleAlert();

    void hideInsuranceButton();

    void showInsuranceButton();
}
