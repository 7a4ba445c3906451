/*
 * Creates FaqAdapter instances and copies the supplied Context into the inherited context field
 * through init_, which getView needs to create rows. rebind swaps in a new Context the same way.
 */
package com.valberex.architecture.view.support;

import android.content.Context;

public final class FaqAdapter_ extends FaqAdapter {
  private Context context_;
  private Object rootFragment_;

  private FaqAdapter_(Context context) {
    context_ = context;
    init_();
  }

  private FaqAdapter_(Context context, Object rootFragment) {
    context_ = context;
    rootFragment_ = rootFragment;
    init_();
  }

  public static FaqAdapter_ getInstance_(Context context) {
    return new FaqAdapter_(context);
  }

  public static FaqAdapter_ getInstance_(Context context, Object rootFragment) {
    return new FaqAdapter_(context, rootFragment);
  }

  private void init_() {
    context = context_;
  }

  public void rebind(Context context) {
    context_ = context;
    init_();
  }
}
