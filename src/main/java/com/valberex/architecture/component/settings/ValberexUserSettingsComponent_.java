/*
 * Subclass that supplies the single settings component and fills its dependencies. getInstance_
 * builds the instance once on the application context. init_ then sets the topic handler, model
 * binder, units model, language model and context from their own getInstance_ factories, and
 * finally calls afterInject.
 */
package com.valberex.architecture.component.settings;

import android.content.Context;

import com.valberex.architecture.component.settings.model.UserUnitsModel_;
import com.valberex.architecture.component.shared.model.ModelListenerBinderImpl_;
import com.valberex.architecture.component.shared.topic.TopicHandlerImpl_;
import com.valberex.architecture.component.user.repository.model.UserLanguageModel_;

import org.androidannotations.api.view.OnViewChangedNotifier;

public final class ValberexUserSettingsComponent_
    extends ValberexUserSettingsComponent
{

    private Context context_;
    private Object rootFragment_;
    private static ValberexUserSettingsComponent_ instance_;

    private ValberexUserSettingsComponent_(Context context) {
        context_ = context;
    }

    private ValberexUserSettingsComponent_(Context context, Object rootFragment) {
        context_ = context;
        rootFragment_ = rootFragment;
    }

    public static ValberexUserSettingsComponent_ getInstance_(Context context) {
        if (instance_ == null) {
            // The caller's notifier is detached during construction and restored afterwards, so
            // injection here never attaches to a fragment's view notifier.
            OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(null);
            instance_ = new ValberexUserSettingsComponent_(context.getApplicationContext());
            instance_.init_();
            OnViewChangedNotifier.replaceNotifier(previousNotifier);
        }
        return instance_;
    }

    /**
     * The dependencies come from singleton factories, so this component shares the same units and
     * language models as every other caller.
     */
    private void init_() {
        topicHandler = TopicHandlerImpl_.getInstance_(context_);
        // The one-argument constructor is the only one used, so rootFragment_ is null here and the
        // binder is not tied to any fragment.
        modelListenerBinder = ModelListenerBinderImpl_.getInstance_(context_, rootFragment_);
        userUnitsModel = UserUnitsModel_.getInstance_(context_);
        userLanguageModel = UserLanguageModel_.getInstance_(context_);
        context = context_;
        // Runs last, so any setup in afterInject sees every field, including context, already set.
        afterInject();
    }

}
