/*
 * Shows the screen-timeout setting and lets the user change it. setScreenTimeoutSettingState
 * writes the label of the current state into tvKeepScreenOn. A tap on the timeout button goes to
 * the listener, which may call showKeepScreenOnDialog with the current state and the states in
 * display order. Picking a different entry sends that state back through
 * onScreenTimeoutSettingSelected. The listener must be set before any click, since each handler
 * calls it without a null check.
 */
package com.valberex.architecture.view.navigationsettings;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.valberex.architecture.R;
import com.valberex.architecture.component.displaysettings.fragment.DisplaySettingsViewListener;
import com.valberex.architecture.component.displaysettings.fragment.DisplaySettingsViewPresenter;
import com.valberex.architecture.component.displaysettings.model.ScreenTimeoutSettingStateModel;
import com.valberex.architecture.view.BaseView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class DisplaySettingsView extends BaseView implements DisplaySettingsViewPresenter {

    TextView tvKeepScreenOn;
    private DisplaySettingsViewListener listener;

    public DisplaySettingsView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    void bScreenTimeoutClicked() {
        listener.onScreenTimeoutClicked();
    }

    @Override
    public void showKeepScreenOnDialog(final ScreenTimeoutSettingStateModel.State currentState, final ScreenTimeoutSettingStateModel.State[] orderedStates) {
        List<String> choices = new ArrayList<>();
        for (ScreenTimeoutSettingStateModel.State state : orderedStates) {
            choices.add(getStringForScreenTimeoutSettingState(state));
        }

        // The position of currentState in orderedStates marks the preselected row; if it is
        // absent, indexOf gives -1 and no row is checked.
        int indexOfCurrentState = Arrays.asList(orderedStates).indexOf(currentState);

        AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
        builder.setSingleChoiceItems(choices.toArray(new String[choices.size()]), indexOfCurrentState, (dialogInterface, i) -> {
            dialogInterface.dismiss();
            // Re-picking the checked row only closes the dialog. Example: with order NEVER,
            // WHEN_NAVIGATING, ALWAYS and current WHEN_NAVIGATING, row 1 is preselected; tapping
            // row 2 reports ALWAYS, tapping row 1 reports nothing.
            if (indexOfCurrentState == i) {
                return;
            }

            listener.onScreenTimeoutSettingSelected(orderedStates[i]);
        });

        builder.setNegativeButton(getContext().getString(R.string.btn_cancel), (dialogInterface, i) -> {
        });

        styleAndShowDialog(getContext(), builder, getContext().getString(R.string.label_keep_screen_on));
    }

    @Override
    public void setScreenTimeoutSettingState(ScreenTimeoutSettingStateModel.State state) {
        tvKeepScreenOn.setText(getStringForScreenTimeoutSettingState(state));
    }

    /**
     * Maps each of the three known states to its string resource; any other value yields null.
     */
    private String getStringForScreenTimeoutSettingState(ScreenTimeoutSettingStateModel.State state) {
        switch (state) {
            case NEVER:
                return getResources().getString(R.string.text_never);
            case WHEN_NAVIGATING:
                return getResources().getString(R.string.text_while_navigating);
            case ALWAYS:
                return getResources().getString(R.string.text_always);
            default:
                return null;
        }
    }

    public void setListener(DisplaySettingsViewListener listener) {
        this.listener = listener;
    }
}
