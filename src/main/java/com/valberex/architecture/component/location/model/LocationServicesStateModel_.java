/*
 * Lazily created singleton of LocationServicesStateModel on the application context. Its context
 * is set before afterInject registers the receiver and reads the settings.
 */
package com.valberex.architecture.component.location.model;

import android.content.Context;

import org.androidannotations.api.view.OnViewChangedNotifier;

public final class LocationServicesStateModel_ extends LocationServicesStateModel {
   private static LocationServicesStateModel_ instance_;
   private Context context_;
   private Object rootFragment_;

   private LocationServicesStateModel_(Context context) {
      this.context_ = context;
   }

   private LocationServicesStateModel_(Context context, Object rootFragment) {
      this.context_ = context;
      this.rootFragment_ = rootFragment;
   }

   public static LocationServicesStateModel_ getInstance_(Context context) {
      if(instance_ == null) {
         OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier((OnViewChangedNotifier)null);
         // The application context is used, so the broadcast receiver registered in afterInject is
         // tied to the application context.
         instance_ = new LocationServicesStateModel_(context.getApplicationContext());
         instance_.init_();
         OnViewChangedNotifier.replaceNotifier(previousNotifier);
      }

      return instance_;
   }

   private void init_() {
      // Must come before afterInject, which uses context to register the receiver and read the
      // settings.
      this.context = this.context_;
      this.afterInject();
   }
}
