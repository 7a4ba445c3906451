/*
 * Lazily creates one shared FaqModel_ and returns it on every later call. It holds the application
 * context rather than the caller's context.
 */
package com.valberex.architecture.component.support.model;

import android.content.Context;

import org.androidannotations.api.view.OnViewChangedNotifier;

public final class FaqModel_ extends FaqModel {
  private Context context_;
  private Object rootFragment_;
  private static FaqModel_ instance_;

  private FaqModel_(Context context) {
    context_ = context;
  }

  private FaqModel_(Context context, Object rootFragment) {
    context_ = context;
    rootFragment_ = rootFragment;
  }

  public static FaqModel_ getInstance_(Context context) {
    if (instance_ == null) {
      // Clears the view-change notifier while the instance is built and initialised, then puts the
      // previous notifier back.
      OnViewChangedNotifier previousNotifier_ = OnViewChangedNotifier.replaceNotifier(null);
      instance_ = new FaqModel_(context.getApplicationContext());
      instance_.init_();
      OnViewChangedNotifier.replaceNotifier(previousNotifier_);
    }
    return instance_;
  }

  private void init_() {
  }

}
