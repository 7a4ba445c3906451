/*
 * Lazily created singleton of LastKnownLocationModel, built on the application context. It gets
 * its silent location source and context before afterInject restores the saved position.
 */
package com.valberex.architecture.component.location.model;

import android.content.Context;

import org.androidannotations.api.view.OnViewChangedNotifier;

public final class LastKnownLocationModel_ extends LastKnownLocationModel {
   private static LastKnownLocationModel_ instance_;
   private Context context_;
   private Object rootFragment_;

   private LastKnownLocationModel_(Context context) {
      this.context_ = context;
   }

   private LastKnownLocationModel_(Context context, Object rootFragment) {
      this.context_ = context;
      this.rootFragment_ = rootFragment;
   }

   public static LastKnownLocationModel_ getInstance_(Context context) {
      if(instance_ == null) {
         OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier((OnViewChangedNotifier)null);
         // The application context is kept, so the singleton holds no reference to the caller's
         // Activity.
         instance_ = new LastKnownLocationModel_(context.getApplicationContext());
         instance_.init_();
         OnViewChangedNotifier.replaceNotifier(previousNotifier);
      }

      return instance_;
   }

   private void init_() {
      // Assigned before afterInject, so the silent location model is available when initialization
      // and bindings run.
      this.silentLocationModel = SilentLocationModel_.getInstance_(this.context_);
      this.context = this.context_;
      this.afterInject();
   }
}
