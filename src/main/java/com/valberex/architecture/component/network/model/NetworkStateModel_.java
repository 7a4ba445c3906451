/*
 * Provides NetworkStateModel's single shared instance and moves its two thread-annotated methods
 * onto their threads. updateState hands the check to BackgroundExecutor, and publishResult posts
 * the store to the UI thread through UiThreadExecutor. As a result, the blocking lookup never runs
 * on the calling thread, and setData is only called on the UI thread.
 */
package com.valberex.architecture.component.network.model;

import android.content.Context;
import android.net.ConnectivityManager;

import org.androidannotations.api.BackgroundExecutor;
import org.androidannotations.api.UiThreadExecutor;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class NetworkStateModel_ extends NetworkStateModel {
    private Context context_;
    private Object rootFragment_;

    private NetworkStateModel_(Context context) {
        context_ = context;
    }

    private NetworkStateModel_(Context context, Object rootFragment) {
        context_ = context;
        rootFragment_ = rootFragment;
    }

    public static NetworkStateModel_ getInstance_(Context context) {
        if (instance_ == null) {
            OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(null);
            instance_ = new NetworkStateModel_(context.getApplicationContext());
            instance_.init_();
            OnViewChangedNotifier.replaceNotifier(previousNotifier);
        }
        return instance_;
    }

    private static NetworkStateModel_ instance_;

    private void init_() {
        // Both fields are set before afterInject, because afterInject calls updateState at once,
        // and the check reads connectivityManager.
        connectivityManager = ((ConnectivityManager) context_.getSystemService(Context.CONNECTIVITY_SERVICE));
        context = context_;
        afterInject();
    }

    @Override
    void publishResult(final boolean active) {
        // A delay of 0 ms posts the task to run as soon as the UI thread is free.
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                NetworkStateModel_.super.publishResult(active);
            }
        }, 0L);
    }

    @Override
    void updateState() {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {
            @Override
            public void execute() {
                try {
                    NetworkStateModel_.super.updateState();
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }

}
