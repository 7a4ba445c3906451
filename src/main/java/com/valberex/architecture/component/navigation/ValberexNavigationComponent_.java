/*
 * Supplies a single lazily built ValberexNavigationComponent and wires its collaborators. The
 * topic handler, listener binder and user model come from their own shared instances, while the
 * preferences storage is created fresh for this component.
 */
package com.valberex.architecture.component.navigation;

import android.content.Context;

import com.valberex.architecture.component.shared.model.ModelListenerBinderImpl_;
import com.valberex.architecture.component.shared.topic.TopicHandlerImpl_;
import com.valberex.architecture.component.user.repository.model.UserModel_;

import org.androidannotations.api.view.OnViewChangedNotifier;

public final class ValberexNavigationComponent_
        extends ValberexNavigationComponent {

    private static ValberexNavigationComponent_ instance_;
    private Context context_;
    private Object rootFragment_;

    private ValberexNavigationComponent_(Context context) {
        context_ = context;
    }

    private ValberexNavigationComponent_(Context context, Object rootFragment) {
        context_ = context;
        rootFragment_ = rootFragment;
    }

    public static ValberexNavigationComponent_ getInstance_(Context context) {
        if (instance_ == null) {
            // The notifier is cleared for the length of construction and restored once init_ has
            // finished.
            OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(null);
            instance_ = new ValberexNavigationComponent_(context.getApplicationContext());
            instance_.init_();
            OnViewChangedNotifier.replaceNotifier(previousNotifier);
        }
        return instance_;
    }

    private void init_() {
        persistentStorage = new NavigationPersistentStorage_(context_);
        topicHandler = TopicHandlerImpl_.getInstance_(context_);
        // When reached through getInstance_, rootFragment_ is still null here.
        modelListenerBinder = ModelListenerBinderImpl_.getInstance_(context_, rootFragment_);
        userModel = UserModel_.getInstance_(context_);
        context = context_;
        // Runs last, so every field it might read has already been assigned.
        afterInject();
    }

}
