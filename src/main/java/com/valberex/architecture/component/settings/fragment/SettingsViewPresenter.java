/*
 * Operations the settings controller calls on its view: show or hide sign-out progress, display
 * the current language and units, open choosers given the current value and the supported options,
 * and show the terms, privacy and devices screens.
 */
package com.valberex.architecture.component.settings.fragment;

import com.valberex.architecture.component.settings.model.UnitSet;

public interface SettingsViewPresenter {

    void showSignOutProgress();

    void hideSignOutProgress();

    void showPreferredLanguage(String data);

    /**
     * The preferred value may be null when no language has been stored yet.
     */
    void displayAvailableLanguages(String preferredValue, String[] availableValues);

    void displayAvailableTempUnits(UnitSet preferredValue, String[] availableValues);

    void showPreferredUnits(UnitSet data);

    void displayAvailableSpeedUnits(UnitSet preferredValue, String[] availableValues);

    void showTermsAndConditionsDialog();

    void showPrivacyPolicyDialog();

    void showDevicesClicked();
}
