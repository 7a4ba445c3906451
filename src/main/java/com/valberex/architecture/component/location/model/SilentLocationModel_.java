/*
 * Lazily created singleton of SilentLocationModel on the application context. It gets its
 * LocationModel source before afterInject runs.
 */
package com.valberex.architecture.component.location.model;

import android.content.Context;

import org.androidannotations.api.view.OnViewChangedNotifier;

public final class SilentLocationModel_ extends SilentLocationModel {
   private static SilentLocationModel_ instance_;
   private Context context_;
   private Object rootFragment_;

   private SilentLocationModel_(Context context) {
      this.context_ = context;
   }

   private SilentLocationModel_(Context context, Object rootFragment) {
      this.context_ = context;
      this.rootFragment_ = rootFragment;
   }

   public static SilentLocationModel_ getInstance_(Context context) {
      if(instance_ == null) {
         OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier((OnViewChangedNotifier)null);
         // The application context is kept, so the singleton holds no reference to the caller's
         // Activity.
         instance_ = new SilentLocationModel_(context.getApplicationContext());
         instance_.init_();
         OnViewChangedNotifier.replaceNotifier(previousNotifier);
      }

      return instance_;
   }

   private void init_() {
      // Assigned before afterInject, so locationModel is available when the bindings are created.
      this.locationModel = LocationModel_.getInstance_(this.context_);
      this.afterInject();
   }
}
