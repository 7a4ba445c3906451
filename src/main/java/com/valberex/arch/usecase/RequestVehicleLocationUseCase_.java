/*
 * Keeps one process-wide RequestVehicleLocationUseCase_, built on first request from the
 * application context, and fills its inherited volleyHandler, headerHelper and userVehicleModel
 * fields from those classes' own getInstance_ methods. Callers must go through getInstance_
 * because both constructors are private.
 */
package com.valberex.arch.usecase;

import android.content.Context;

import com.valberex.architecture.component.network.HeaderHelper_;
import com.valberex.architecture.component.network.network.VolleyHandler_;
import com.valberex.architecture.component.user.repository.model.UserVehicleModel_;

import org.androidannotations.api.view.OnViewChangedNotifier;

public final class RequestVehicleLocationUseCase_
        extends RequestVehicleLocationUseCase {
    /**
     * Null until the first getInstance_ call; after that it is returned as-is and later Context
     * arguments are ignored.
     */
    private static RequestVehicleLocationUseCase_ instance_;

    private Context context_;
    private Object rootFragment_;

    private RequestVehicleLocationUseCase_(Context context) {
        context_ = context;
    }

    private RequestVehicleLocationUseCase_(Context context, Object rootFragment) {
        context_ = context;
        rootFragment_ = rootFragment;
    }

    public static RequestVehicleLocationUseCase_ getInstance_(Context context) {
        if (instance_ == null) {
            // Clears the current view-change notifier while the instance is built and restores it
            // after init_, so the caller's notifier is left as it was.
            OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(null);
            // Holds the application context rather than the passed one, so the singleton does not
            // keep the caller's context.
            instance_ = new RequestVehicleLocationUseCase_(context.getApplicationContext());
            instance_.init_();
            OnViewChangedNotifier.replaceNotifier(previousNotifier);
        }
        return instance_;
    }

    private void init_() {
        volleyHandler = VolleyHandler_.getInstance_(context_);
        headerHelper = HeaderHelper_.getInstance_(context_);
        userVehicleModel = UserVehicleModel_.getInstance_(context_);
    }
}
