/*
 * Publishes a Boolean that is true only when the device has a connected active network and a host
 * name lookup succeeds; the value starts as false. Every check goes through updateState, which
 * runs the blocking lookup on a background thread and hands the result to publishResult on the UI
 * thread, where setData stores it. A check runs once after injection and again whenever the model
 * becomes active. While the model is active, each connectivity broadcast triggers one check at
 * once and another five seconds later.
 */
package com.valberex.architecture.component.network.model;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.valberex.architecture.component.shared.model.SmartModel;

import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.EBean;
import org.androidannotations.annotations.RootContext;
import org.androidannotations.annotations.SystemService;
import org.androidannotations.annotations.UiThread;

import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.Timer;
import java.util.TimerTask;

@EBean(scope = EBean.Scope.Singleton)
public class NetworkStateModel extends SmartModel<Boolean> {

    @SystemService
    ConnectivityManager connectivityManager;

    @RootContext
    Context context;

    private final BroadcastReceiver receiver = new ReceiverWrapper();

    @Override
    protected Boolean clone(Boolean data) {
        // Boolean is immutable, so returning the same object is enough for a copy.
        return data;
    }
 @Override
    public void onDataChanged() {
    }
    @Override
    protected void afterInject() {
        super.afterInject();
        updateState();
    }

    @Override
    protected void onActive() {
        super.onActive();
        updateState();
        // The receiver is registered only while the model is active; onInactive unregisters the
        // same field, so the unregister call always matches this registration.
        context.registerReceiver(receiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
    }

    @Override
    protected void onInactive() {
        super.onInactive();
        context.unregisterReceiver(receiver);
    }

    @Override
    protected void createBindings() {
    }

    @Background
    void updateState() {
        publishResult(isNetworkAndInternetAvailable());
    }

    @UiThread
    void publishResult(boolean active) {
        setData(active);
    }

    @Override
    protected Boolean getInitialData() {
        return false;
    }

    private boolean isInternetAvailable() {
        try {
            // The name lookup blocks, which is why it only runs on the background path started by
            // updateState.
            InetAddress ipAddress = InetAddress.getByName("www.google.com");
            return !ipAddress.equals("");

        } catch (UnknownHostException e) {
            return false;
        }

    }

    private boolean isNetworkAndInternetAvailable() {
        NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
        // Evaluation stops at the first false operand, so the name lookup runs only when a
        // connected network exists.
        return networkInfo != null && networkInfo.isConnected() && isInternetAvailable();
    }

    private class ReceiverWrapper extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            updateState();
            // Each broadcast creates a new Timer; the second check 5000 ms later picks up any
            // change that happened after the first check.
            new Timer().schedule(new TimerTask() {
                @Override
                public void run() {
                    updateState();
                }
            }, 5000);
        }
    }
}
