/*
 * Application-wide singleton wrapper that injects the component's dependencies, namely the topic
 * handler, the model listener binder and the two menu models. It then stores the context and runs
 * afterInject, all on the first getInstance_ call. Later calls return the same instance, whatever
 * context they pass.
 */
package com.valberex.architecture.component.menu;

import android.content.Context;

import com.valberex.architecture.component.menu.model.GpsStateModel_;
import com.valberex.architecture.component.menu.model.UserMenuModel_;
import com.valberex.architecture.component.shared.model.ModelListenerBinderImpl_;
import com.valberex.architecture.component.shared.topic.TopicHandlerImpl_;

import org.androidannotations.api.view.OnViewChangedNotifier;

public final class ValberexUserMenuComponent_
    extends ValberexUserMenuComponent
{

    private static ValberexUserMenuComponent_ instance_;
    private Context context_;
    private Object rootFragment_;

    private ValberexUserMenuComponent_(Context context) {
        context_ = context;
    }

    private ValberexUserMenuComponent_(Context context, Object rootFragment) {
        context_ = context;
        rootFragment_ = rootFragment;
    }

    public static ValberexUserMenuComponent_ getInstance_(Context context) {
        if (instance_ == null) {
            // The view notifier is cleared while the singleton is built so it is not tied to the
            // view being injected, then restored.
            OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(null);
            instance_ = new ValberexUserMenuComponent_(context.getApplicationContext());
            instance_.init_();
            OnViewChangedNotifier.replaceNotifier(previousNotifier);
        }
        return instance_;
    }

    private void init_() {
        topicHandler = TopicHandlerImpl_.getInstance_(context_);
        // rootFragment_ is never set on this path, so the binder is always requested with a null
        // fragment here.
        modelListenerBinder = ModelListenerBinderImpl_.getInstance_(context_, rootFragment_);
        userMenuModel = UserMenuModel_.getInstance_(context_);
        gpsStateModel = GpsStateModel_.getInstance_(context_);
        // context is the application context kept in context_, so the singleton does not hold an
        // Activity.
        context = context_;
        // afterInject runs only after every injected field and the context are assigned, so it can
        // use all of them.
        afterInject();
    }

}
