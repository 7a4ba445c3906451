/*
 * Keeps one process-wide BluetoothObserveModuleConnectionStateUseCase, created on the first
 * getInstance_ call and returned unchanged after that. Creation binds the object to the
 * application context, and init_ then supplies cmbtAccess and calls afterInject.
 */
package com.valberex.arch.usecase;

import android.content.Context;

import com.valberex.architecture.cmbtWrapper.CMBTAccess_;

import org.androidannotations.api.view.OnViewChangedNotifier;

public final class BluetoothObserveModuleConnectionStateUseCase_ extends BluetoothObserveModuleConnectionStateUseCase {
  private static BluetoothObserveModuleConnectionStateUseCase_ instance_;

  private Context context_;

  private Object rootFragment_;

  private BluetoothObserveModuleConnectionStateUseCase_(Context context) {
    context_ = context;
  }

  private BluetoothObserveModuleConnectionStateUseCase_(Context context, Object rootFragment) {
    context_ = context;
    rootFragment_ = rootFragment;
  }

  public static BluetoothObserveModuleConnectionStateUseCase_ getInstance_(Context context) {
    // Only the first call builds the instance; later calls ignore their context argument.
    if (instance_ == null) {
      // init_ runs with no OnViewChangedNotifier installed, and the previous notifier is put back
      // once setup finishes.
      OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(null);
      instance_ = new BluetoothObserveModuleConnectionStateUseCase_(context.getApplicationContext());
      instance_.init_();
      OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }
    return instance_;
  }

  private void init_() {
    cmbtAccess = CMBTAccess_.getInstance_(context_);
    afterInject();
  }
}
