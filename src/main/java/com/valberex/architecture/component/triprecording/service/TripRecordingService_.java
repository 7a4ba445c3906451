/*
 * Subclass whose onCreate fills the inherited dependency fields with shared instances from their
 * getInstance_ factories and then runs the base service's setup. A static intent builder targets
 * this subclass, so the system creates the version that performs this setup.
 */
package com.valberex.architecture.component.triprecording.service;

import android.content.Context;

import com.valberex.arch.component.NotificationComponent_;
import com.valberex.architecture.cmbtWrapper.CMBTWrapper_;
import com.valberex.architecture.component.location.model.LocationModel_;
import com.valberex.architecture.component.settings.model.UserUnitsModel_;
import com.valberex.architecture.component.shared.model.ModelListenerBinderImpl_;
import com.valberex.architecture.component.shared.topic.TopicHandlerImpl_;
import com.valberex.architecture.component.triprecording.model.TripRecordingModel_;
import com.valberex.architecture.component.triprecording.model.TripRecordingStateModel_;

import org.androidannotations.api.builder.ServiceIntentBuilder;

public final class TripRecordingService_
        extends TripRecordingService {

    /**
     * Entry point for building an intent that starts or binds TripRecordingService_ rather than
     * the base class.
     */
    public static IntentBuilder_ intent(Context context) {
        return new IntentBuilder_(context);
    }

    private void init_() {
        simpleModelListenerBinder = ModelListenerBinderImpl_.getInstance_(this, null);
        topicHandler = TopicHandlerImpl_.getInstance_(this);
        userUnitsModel = UserUnitsModel_.getInstance_(this);
        tripRecordingStateModel = TripRecordingStateModel_.getInstance_(this);
        locationModel = LocationModel_.getInstance_(this);
        tripRecordingModel = TripRecordingModel_.getInstance_(this);
        cmbtWrapper = CMBTWrapper_.getInstance_(this);
        notificationComponent = NotificationComponent_.getInstance_(this);
        afterInject();
    }

    @Override
    public void onCreate() {
        // Runs before super.onCreate, so the base setup and any later start command find every
        // model already assigned.
        init_();
        super.onCreate();
    }

    public static class IntentBuilder_
            extends ServiceIntentBuilder<TripRecordingService_.IntentBuilder_> {

        public IntentBuilder_(Context context) {
            // Names TripRecordingService_ so the system instantiates the subclass that runs init_.
            super(context, TripRecordingService_.class);
        }

    }

}
