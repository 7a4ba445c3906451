/*
 * Lazily built process-wide instance of ValberexUserComponent that fills its dependencies by hand.
 * getInstance_ creates it once from the application context, so the singleton keeps no activity
 * alive, and later calls return that same instance. init_ takes each model and helper from its own
 * singleton, sets the shared context, then calls afterInject; since afterInject installs the
 * global request interceptor, building the component only once also means that interceptor is
 * installed once.
 */
package com.valberex.architecture.component.user;

import android.content.Context;

import com.valberex.architecture.component.network.HeaderHelper_;
import com.valberex.architecture.component.network.model.UserApiContextModel_;
import com.valberex.architecture.component.network.network.VolleyHandler_;
import com.valberex.architecture.component.notification.model.NotificationKeyModel_;
import com.valberex.architecture.component.shared.model.ModelListenerBinderImpl_;
import com.valberex.architecture.component.shared.topic.TopicHandlerImpl_;
import com.valberex.architecture.component.user.repository.model.SessionModel_;
import com.valberex.architecture.component.user.repository.model.UserModel_;
import com.valberex.architecture.component.user.repository.model.UserVehicleModel_;

import org.androidannotations.api.view.OnViewChangedNotifier;

public final class ValberexUserComponent_ extends ValberexUserComponent {
   
    private Context context_;
    private Object rootFragment_;
    private static ValberexUserComponent_ instance_;
    

    private ValberexUserComponent_(Context context) {
        context_ = context;
        
    }

    private ValberexUserComponent_(Context context, Object rootFragment) {
        context_ = context;
        rootFragment_ = rootFragment;
        
    }

    public static ValberexUserComponent_ getInstance_(Context context) {
        if (instance_ == null) {
            // A null notifier is set while building, since the component has no views to be
            // notified about.
            OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(null);
            instance_ = new ValberexUserComponent_(context.getApplicationContext());
            instance_.init_();
            OnViewChangedNotifier.replaceNotifier(previousNotifier);
        }
        return instance_;
    }

    private void init_() {
        persistentStorage = new UserPersistentStorage_(context_);
        topicHandler = TopicHandlerImpl_.getInstance_(context_);
        // rootFragment_ is null on this path, because getInstance_ uses the context-only
        // constructor.
        modelListenerBinder = ModelListenerBinderImpl_.getInstance_(context_, rootFragment_);
        userModel = UserModel_.getInstance_(context_);
        sessionModel = SessionModel_.getInstance_(context_);
        userVehicleModel = UserVehicleModel_.getInstance_(context_);
        userApiContextModel = UserApiContextModel_.getInstance_(context_);
        notificationKeyModel = NotificationKeyModel_.getInstance_(context_);
        volleyHandler = VolleyHandler_.getInstance_(context_);
        headerHelper = HeaderHelper_.getInstance_(context_);
        // context has to be set before afterInject, since the interceptor it installs uses it to
        // create a new request queue.
        context = context_;
        afterInject();
    }

}
