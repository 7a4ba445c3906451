/*
 * Counts the user's retry clicks and shows a one-time help dialog when a connection failure
 * arrives at the retry threshold. bind stores the activity and registers one listener on the
 * authentication model and the connection-failed model. A failure while not authenticated triggers
 * the check. The click counter and the shown flag live in this bean, and nothing here resets them.
 */
package com.valberex.architecture.component.vehicle.fragment;

import android.app.Activity;
import android.util.Log;

import androidx.appcompat.app.AlertDialog;

import com.valberex.architecture.R;
import com.valberex.architecture.Utils;
import com.valberex.architecture.component.shared.model.ModelListenerBinderImpl;
import com.valberex.architecture.component.shared.observable.Observable;
import com.valberex.architecture.component.shared.observable.ObservableListener;
import com.valberex.architecture.standinModels.BluetoothAuthenticationStateModel;
import com.valberex.architecture.standinModels.BluetoothConnectionFailedStateModel;

import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EBean;

/**
 * Helper class to decide when to show the reconnect help dialog in {@link VehicleDataFragment}
 */
@EBean
public class ReconnectNotificationHelper {

    // the help dialog is shown once the user has retried connecting this many times
    private static final int RETRY_CLICK_THRESHOLD = 3;

    @Bean
    protected ModelListenerBinderImpl modelListenerBinder;

    @Bean BluetoothConnectionFailedStateModel bluetoothConnectionFailedModel;

    @Bean
    BluetoothAuthenticationStateModel bluetoothAuthenticationStateModel;

    private Activity activity;

    private int retryClickCounter = 0;
    private boolean reconnectDialogShown = false;

    /**
     * Must be called before any failure is reported, because showReconnectHelpDialog builds its
     * dialog from the stored activity.
     */
    public void bind(Activity activity) {
        this.activity = activity;
        modelListenerBinder.bind(new Observable[]{bluetoothAuthenticationStateModel, bluetoothConnectionFailedModel}, bluetoothConnectionStateBinder);
    }

    private final ObservableListener bluetoothConnectionStateBinder = new ObservableListener() {
        @Override
        public void onDataChanged() {
            // Acts only on the combination of not authenticated and failed. A change in either
            // model re-runs this check.
            if (!bluetoothAuthenticationStateModel.getData() && bluetoothConnectionFailedModel.getData()) {
                onConnectionFailed();
            }
        }
    };

    void onRetryConnectionClicked() {
        registerRetryClicked();
    }

    private void onConnectionFailed() {
        Utils.logd("onConnectionFailed disconnectCount = " + retryClickCounter);
        // Example: after three retry clicks, the next failure shows the dialog. After a fourth
        // click the counter is 4 and no dialog appears. Once the dialog has been shown, the flag
        // blocks it from then on.
        if (shouldShowDialog()) {
            showReconnectHelpDialog();
            registerDialogShown();
        }
    }

    public void showReconnectHelpDialog() {
        Log.d("KLTest", "obThisBatchCompleted: 5510 activity = " + activity);
        AlertDialog.Builder alertDialog = new AlertDialog.Builder(activity)
                .setMessage(R.string.retry_help_dialog)
                .setPositiveButton(R.string.btn_open_link, (dialog, which) ->
                        Utils.openUrl(activity, activity.getResources().getString(R.string.connect_help_url)));

        Log.d("KLTest", "obThisBatchCompleted: 5520");

        // Skips showing the dialog while the activity is finishing, because its window is being
        // torn down.
        if (!activity.isFinishing()) {
            Log.d("KLTest", "obThisBatchCompleted: 5530");
            alertDialog.show();
            Log.d("KLTest", "obThisBatchCompleted: 5531");
        }
        Log.d("KLTest", "obThisBatchCompleted: 5540");
    }

    private void registerDialogShown() {
        reconnectDialogShown = true;
    }

    private boolean shouldShowDialog() {
        // Uses equality, not >=, so only a failure that arrives while the count is exactly three
        // can trigger the dialog.
        return retryClickCounter == RETRY_CLICK_THRESHOLD && !reconnectDialogShown;
    }

    private void registerRetryClicked() {
        retryClickCounter++;
    }

}
