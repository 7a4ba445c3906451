/*
 * Operations the fragment asks of its presenter: open the keep-screen-on dialog with the current
 * State and all choices, and display a State.
 */
package com.valberex.architecture.component.displaysettings.fragment;

import com.valberex.architecture.component.displaysettings.model.ScreenTimeoutSettingStateModel;

public interface DisplaySettingsViewPresenter {
    void showKeepScreenOnDialog(final ScreenTimeoutSettingStateModel.State currentValue, final ScreenTimeoutSettingStateModel.State[] values);

    void setScreenTimeoutSettingState(final ScreenTimeoutSettingStateModel.State currentValue);
}
