/*
 * Process-wide lazily created singleton of ExternalDisplayComponent. On first use it is built on
 * the application context and receives the topic handler, the model binder, the three navigation
 * models and the Bluetooth wrapper, and afterInject runs only after all of them are set.
 */
package com.valberex.architecture.component.externaldisplay;

import android.content.Context;

import com.valberex.architecture.cmbtWrapper.CMBTWrapper_;
import com.valberex.architecture.component.navigation.model.NavigationInfoModel_;
import com.valberex.architecture.component.navigation.model.NavigationStateModel_;
import com.valberex.architecture.component.navigation.model.NextTurnInfoModel_;
import com.valberex.architecture.component.shared.model.ModelListenerBinderImpl_;
import com.valberex.architecture.component.shared.topic.TopicHandlerImpl_;

import org.androidannotations.api.view.OnViewChangedNotifier;

public final class ExternalDisplayComponent_ extends ExternalDisplayComponent {
   private static ExternalDisplayComponent_ instance_;
   private Context context_;
   /**
    * Set only by the two-argument constructor; getInstance_ uses the one-argument one, so this
    * stays null when passed to the binder.
    */
   private Object rootFragment_;

   private ExternalDisplayComponent_(Context context) {
      this.context_ = context;
   }

   private ExternalDisplayComponent_(Context context, Object rootFragment) {
      this.context_ = context;
      this.rootFragment_ = rootFragment;
   }

   public static ExternalDisplayComponent_ getInstance_(Context context) {
      if(instance_ == null) {
         // The current notifier is cleared while the singleton is built, so the singleton does not
         // attach to a view's notifier, and it is restored afterwards.
         OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier((OnViewChangedNotifier)null);
         // Keeps the application context rather than the caller's, so the singleton does not hold
         // on to an Activity.
         instance_ = new ExternalDisplayComponent_(context.getApplicationContext());
         instance_.init_();
         OnViewChangedNotifier.replaceNotifier(previousNotifier);
      }

      return instance_;
   }

   private void init_() {
      this.topicHandler = TopicHandlerImpl_.getInstance_(this.context_);
      this.modelListenerBinder = ModelListenerBinderImpl_.getInstance_(this.context_, this.rootFragment_);
      this.nextTurnInfoModel = NextTurnInfoModel_.getInstance_(this.context_);
      this.navigationInfoModel = NavigationInfoModel_.getInstance_(this.context_);
      this.navigationStateModel = NavigationStateModel_.getInstance_(this.context_);
      this.cmbtWrapper = CMBTWrapper_.getInstance_(this.context_);
      // Copies the context into the inherited field before afterInject needs it.
      this.context = this.context_;
      this.afterInject();
   }
}
