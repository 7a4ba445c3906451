/*
 * Callbacks the display settings view makes: a tap on the screen timeout option and the State then
 * picked.
 */
package com.valberex.architecture.component.displaysettings.fragment;

import com.valberex.architecture.component.displaysettings.model.ScreenTimeoutSettingStateModel;

public interface DisplaySettingsViewListener {
    void onScreenTimeoutClicked();

    void onScreenTimeoutSettingSelected(ScreenTimeoutSettingStateModel.State value);
}
