/*
 * Callbacks the settings view sends to its controller: a tap on each settings entry, and the value
 * picked in the language, temperature and speed choosers, passed as a string.
 */
package com.valberex.architecture.component.settings.fragment;

public interface SettingsViewListener {
    void onProfileClicked();

    void onSignOutClicked();

    void onLanguageClicked();

    void onTempUnitsClicked();

    void onSpeedUnitsClicked();

    void onTempUnitsSelected(String result);

    void onSpeedUnitsSelected(String result);

    void onLanguageSelected(String result);

    void onTermsAndConditionsClicked();

    void onDevicesClicked();

    void onPrivacyPolicyClicked();

    void onNavigationSettingsClicked();
}
