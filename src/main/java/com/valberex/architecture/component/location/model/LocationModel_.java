/*
 * Lazily created singleton of LocationModel on the application context. It has no dependencies, so
 * initialization only calls afterInject.
 */
package com.valberex.architecture.component.location.model;

import android.content.Context;

import org.androidannotations.api.view.OnViewChangedNotifier;

public final class LocationModel_ extends LocationModel {
   private static LocationModel_ instance_;
   private Context context_;
   private Object rootFragment_;

   private LocationModel_(Context context) {
      this.context_ = context;
   }

   private LocationModel_(Context context, Object rootFragment) {
      this.context_ = context;
      this.rootFragment_ = rootFragment;
   }

   public static LocationModel_ getInstance_(Context context) {
      if(instance_ == null) {
         // Clears the current view notifier while building the singleton and restores it
         // afterwards.
         OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier((OnViewChangedNotifier)null);
         instance_ = new LocationModel_(context.getApplicationContext());
         instance_.init_();
         OnViewChangedNotifier.replaceNotifier(previousNotifier);
      }

      return instance_;
   }

   private void init_() {
      // Nothing is injected, so afterInject can run at once.
      this.afterInject();
   }
}
