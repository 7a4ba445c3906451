/*
 * Builds one shared instance of the repository component on the first getInstance_ call and
 * returns it on every later call. Building it fills the inherited topic handler, listener binder,
 * three model fields and context. It then calls afterInject, so the listener chain is wired only
 * after every field is set. Each model comes from its own getInstance_, so the component listens
 * to the same model objects that other callers get.
 */
package com.valberex.architecture.component.user.repository;

import android.content.Context;

import com.valberex.architecture.component.shared.model.ModelListenerBinderImpl_;
import com.valberex.architecture.component.shared.topic.TopicHandlerImpl_;
import com.valberex.architecture.component.user.repository.model.SessionModel_;
import com.valberex.architecture.component.user.repository.model.UserModel_;
import com.valberex.architecture.component.user.repository.model.UserVehicleModel_;

import org.androidannotations.api.view.OnViewChangedNotifier;

public final class ValberexUserRepositoryComponent_
    extends ValberexUserRepositoryComponent
{

    private Context context_;
    /**
     * Only the two-argument constructor sets this. getInstance_ uses the one-argument constructor,
     * so the listener binder receives null here.
     */
    private Object rootFragment_;

    private ValberexUserRepositoryComponent_(Context context) {
        context_ = context;
    }

    private ValberexUserRepositoryComponent_(Context context, Object rootFragment) {
        context_ = context;
        rootFragment_ = rootFragment;
    }

    private static ValberexUserRepositoryComponent_ instance_;

    public static ValberexUserRepositoryComponent_ getInstance_(Context context) {
        if (instance_ == null) {
            // Swaps out the current view-change notifier while the instance is built and restores
            // the previous one afterwards, so construction does not run against whatever notifier
            // was active.
            OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(null);
            // The application context is stored instead of the caller's context, so the singleton
            // does not hold on to a short-lived context.
            instance_ = new ValberexUserRepositoryComponent_(context.getApplicationContext());
            instance_.init_();
            OnViewChangedNotifier.replaceNotifier(previousNotifier);
        }
        return instance_;
    }

    private void init_() {

        topicHandler = TopicHandlerImpl_.getInstance_(context_);

        modelListenerBinder = ModelListenerBinderImpl_.getInstance_(context_, rootFragment_);

        sessionModel = SessionModel_.getInstance_(context_);
        userModel = UserModel_.getInstance_(context_);
        userVehicleModel = UserVehicleModel_.getInstance_(context_);
        context = context_;
        // This call must stay last: afterInject dereferences sessionModel and userModel, which are
        // still null before the assignments above.
        afterInject();
    }

}
