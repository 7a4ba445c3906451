/*
 * Builds the events component once per process and hands out that single instance afterwards.
 * getInstance_ creates it lazily with the application context and runs init_ to fill the fields
 * inherited from the base component: topic handler, model-listener binder and context. init_ then
 * calls afterInject, so base setup sees every field already set.
 */
package com.valberex.architecture.component.events;

import android.content.Context;

import com.valberex.architecture.component.shared.model.ModelListenerBinderImpl_;
import com.valberex.architecture.component.shared.topic.TopicHandlerImpl_;

import org.androidannotations.api.view.OnViewChangedNotifier;

public final class ValberexEventsComponent_
    extends ValberexEventsComponent {

  private Context context_;
  private Object rootFragment_;
  /**
   * Null until the first getInstance_ call, then reused by every later call.
   */
  private static ValberexEventsComponent_ instance_;

  private ValberexEventsComponent_(Context context) {
    context_ = context;
  }

  private ValberexEventsComponent_(Context context, Object rootFragment) {
    context_ = context;
    rootFragment_ = rootFragment;
  }

  public static ValberexEventsComponent_ getInstance_(Context context) {
    if (instance_ == null) {
      // Detaches the current view-change notifier while the instance is built, and restores it
      // right after init_.
      OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(null);
      // The application context keeps the singleton from holding a reference to a shorter-lived
      // context such as an activity.
      instance_ = new ValberexEventsComponent_(context.getApplicationContext());
      instance_.init_();
      OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }
    return instance_;
  }

  private void init_() {
    topicHandler = TopicHandlerImpl_.getInstance_(context_);
    modelListenerBinder = ModelListenerBinderImpl_.getInstance_(context_, rootFragment_);
    context = context_;
    afterInject();
  }

}
