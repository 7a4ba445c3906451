/*
 * Controls the keep-screen-on setting: the view reports a tap, the presenter shows a dialog of
 * every State with the current one marked, and the chosen State is logged and stored in
 * ScreenTimeoutSettingStateModel. A listener bound to that model then pushes each change back to
 * the presenter, so the display follows the model rather than the selection itself.
 */
package com.valberex.architecture.component.displaysettings.fragment;

import com.valberex.architecture.ValberexApplication;
import com.valberex.architecture.Utils;
import com.valberex.architecture.component.displaysettings.model.ScreenTimeoutSettingStateModel;
import com.valberex.architecture.component.shared.BaseControllerFragment;
import com.valberex.architecture.component.shared.observable.ObservableListener;
import com.valberex.architecture.view.navigationsettings.DisplaySettingsView;

import java.util.Objects;

public class DisplaySettingsFragment extends BaseControllerFragment<Object, DisplaySettingsViewPresenter> implements DisplaySettingsViewListener {
    ValberexApplication valberexApplication;

    /**
     * Registers this fragment as the view's listener; requireNonNull throws if the view does not
     * exist yet.
     */
    void afterViews() {
        ((DisplaySettingsView) Objects.requireNonNull(getView())).setListener(this);
    }

    ScreenTimeoutSettingStateModel screenTimeoutSettingStateModel;

    @Override
    protected void bindModels() {
        bind(screenTimeoutSettingStateModel, screenTimeoutSettingBinder);
    }

    @Override
    public void onScreenTimeoutClicked() {
        getPresenter().showKeepScreenOnDialog(screenTimeoutSettingStateModel.getData(), ScreenTimeoutSettingStateModel.State.values());
    }

    @Override
    public void onScreenTimeoutSettingSelected(final ScreenTimeoutSettingStateModel.State value) {

        // ALWAYS and NEVER get their own labels; WHEN_NAVIGATING, and a null value, fall through
        // to the third.
        Utils.logEvent("keep_screen_on", value == ScreenTimeoutSettingStateModel.State.ALWAYS ? "always": value == ScreenTimeoutSettingStateModel.State.NEVER ? "never" : "while_navigaion_or_recording_a_trip" );
        screenTimeoutSettingStateModel.setData(value);
    }

    private final ObservableListener screenTimeoutSettingBinder = new ObservableListener() {
        @Override
        public void onDataChanged() {
            getPresenter().setScreenTimeoutSettingState(screenTimeoutSettingStateModel.getData());
        }
    };
}
