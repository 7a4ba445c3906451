/*
 * Fills the four dependencies of LocationObserverService before the service starts. onCreate calls
 * init_, which looks up each bean with the service as context and then calls afterInject; only
 * after that does the base onCreate run.
 */
package com.valberex.architecture.component.location;

import android.content.Context;

import com.valberex.arch.component.NotificationComponent_;
import com.valberex.architecture.component.location.model.LocationModel_;
import com.valberex.architecture.component.triprecording.model.TripRecordingStateModel_;
import com.valberex.architecture.component.user.repository.model.UserModel_;

import org.androidannotations.api.builder.ServiceIntentBuilder;

/**
 * Subclass that fills the dependencies of LocationObserverService. Start and bind this class, not
 * the base.
 */
public final class LocationObserverService_
        extends LocationObserverService {

    /**
     * The builder names LocationObserverService_, so a service started through it goes through
     * init_; it adds no extras.
     */
    public static IntentBuilder_ intent(Context context) {
        return new IntentBuilder_(context);
    }

    private void init_() {
        locationModel = LocationModel_.getInstance_(this);
        userModel = UserModel_.getInstance_(this);
        tripRecordingStateModel = TripRecordingStateModel_.getInstance_(this);
        notificationComponent = NotificationComponent_.getInstance_(this);
        // Runs with all four fields already set, before the base onCreate.
        afterInject();
    }

    @Override
    public void onCreate() {
        // The base onCreate reads notificationComponent, so the fields are set first.
        init_();
        super.onCreate();
    }

    public static class IntentBuilder_
            extends ServiceIntentBuilder<LocationObserverService_.IntentBuilder_> {

        public IntentBuilder_(Context context) {
            super(context, LocationObserverService_.class);
        }

    }

}
