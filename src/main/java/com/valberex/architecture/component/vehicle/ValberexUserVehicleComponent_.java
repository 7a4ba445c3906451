/*
 * Subclass that supplies the component's collaborators and keeps one instance for the whole
 * process. The first call to getInstance_ builds it with the application context, fills every
 * injected field in init_, then runs afterInject. As a result, afterInject sees all of its beans
 * already set.
 */
package com.valberex.architecture.component.vehicle;

import android.content.Context;

import com.valberex.architecture.cmbtWrapper.CMBTWrapper_;
import com.valberex.architecture.component.shared.model.ModelListenerBinderImpl_;
import com.valberex.architecture.component.shared.topic.TopicHandlerImpl_;
import com.valberex.architecture.component.user.repository.model.UserVehicleModel_;
import com.valberex.architecture.component.vehicle.model.VehicleCloudDataModel_;
import com.valberex.architecture.component.vehicle.model.VehicleDataModelHasObserversModel_;

import org.androidannotations.api.view.OnViewChangedNotifier;

public final class ValberexUserVehicleComponent_
    extends ValberexUserVehicleComponent
{

    private Context context_;
    private Object rootFragment_;
    /**
     * Static single instance. It holds only the application context, so it does not keep an
     * Activity alive.
     */
    private static ValberexUserVehicleComponent_ instance_;

    private ValberexUserVehicleComponent_(Context context) {
        context_ = context;
    }

    private ValberexUserVehicleComponent_(Context context, Object rootFragment) {
        context_ = context;
        rootFragment_ = rootFragment;
    }

    public static ValberexUserVehicleComponent_ getInstance_(Context context) {
        if (instance_ == null) {
            // Swaps out the current view notifier while the instance is built, and puts the
            // previous one back afterwards. Any notifier a caller had installed is left as it was.
            OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(null);
            instance_ = new ValberexUserVehicleComponent_(context.getApplicationContext());
            instance_.init_();
            OnViewChangedNotifier.replaceNotifier(previousNotifier);
        }
        return instance_;
    }

    private void init_() {
        topicHandler = TopicHandlerImpl_.getInstance_(context_);
        // rootFragment_ is null here because getInstance_ only uses the one-argument constructor.
        modelListenerBinder = ModelListenerBinderImpl_.getInstance_(context_, rootFragment_);
        userVehicleModel = UserVehicleModel_.getInstance_(context_);
        vehicleCloudDataModel = VehicleCloudDataModel_.getInstance_(context_);
        cmbtWrapper = CMBTWrapper_.getInstance_(context_);
        vehicleDataModelHasObserversModel = VehicleDataModelHasObserversModel_.getInstance_(context_);
        context = context_;
        context = context_;
        // Must run last, because the parent's afterInject reads context and cmbtWrapper, which are
        // set above.
        afterInject();
    }

}
