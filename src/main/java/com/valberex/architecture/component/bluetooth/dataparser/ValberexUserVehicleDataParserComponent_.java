/*
 * Lazily creates one process-wide instance of the parser component, bound to the application
 * context, and fills in its base-class fields before running afterInject.
 */
package com.valberex.architecture.component.bluetooth.dataparser;

import android.content.Context;

import com.valberex.architecture.component.shared.model.ModelListenerBinderImpl_;
import com.valberex.architecture.component.shared.topic.TopicHandlerImpl_;

import org.androidannotations.api.view.OnViewChangedNotifier;

public final class ValberexUserVehicleDataParserComponent_ extends ValberexUserVehicleDataParserComponent {

    private Context context_;
    private Object rootFragment_;

    private static ValberexUserVehicleDataParserComponent_ instance_;

    private ValberexUserVehicleDataParserComponent_(Context context) {
        context_ = context;
    }

    private ValberexUserVehicleDataParserComponent_(Context context, Object rootFragment) {
        context_ = context;
        rootFragment_ = rootFragment;
    }

    /**
     * Only the first call constructs; later calls return the cached instance and ignore their
     * context argument. The current OnViewChangedNotifier is nulled during construction and init_
     * and restored afterwards, so nothing made here registers with the caller's notifier.
     */
    public static ValberexUserVehicleDataParserComponent_ getInstance_(Context context) {
        if (instance_ == null) {
            OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(null);
            instance_ = new ValberexUserVehicleDataParserComponent_(context.getApplicationContext());
            instance_.init_();
            OnViewChangedNotifier.replaceNotifier(previousNotifier);
        }
        return instance_;
    }

    /**
     * These fields must be set before afterInject so the base class sees its topic handler, binder
     * and context.
     */
    private void init_() {
        topicHandler = TopicHandlerImpl_.getInstance_(context_);
        modelListenerBinder = ModelListenerBinderImpl_.getInstance_(context_, rootFragment_);
        context = context_;
        afterInject();
    }

}
