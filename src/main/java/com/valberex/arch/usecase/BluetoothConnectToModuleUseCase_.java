/*
 * Builds BluetoothConnectToModuleUseCase with its collaborators looked up from a Context instead
 * of being passed in. Each getInstance_ call makes a new object, and init_ fills the inherited
 * cmbtAccess and connection-state fields before calling afterInject.
 */
package com.valberex.arch.usecase;

import android.content.Context;

import com.valberex.architecture.cmbtWrapper.CMBTAccess_;

public final class BluetoothConnectToModuleUseCase_ extends BluetoothConnectToModuleUseCase {
  private Context context_;

  private Object rootFragment_;

  private BluetoothConnectToModuleUseCase_(Context context) {
    context_ = context;
    init_();
  }

  private BluetoothConnectToModuleUseCase_(Context context, Object rootFragment) {
    context_ = context;
    rootFragment_ = rootFragment;
    init_();
  }

  public static BluetoothConnectToModuleUseCase_ getInstance_(Context context) {
    return new BluetoothConnectToModuleUseCase_(context);
  }

  public static BluetoothConnectToModuleUseCase_ getInstance_(Context context, Object rootFragment) {
    return new BluetoothConnectToModuleUseCase_(context, rootFragment);
  }

  /**
   * Both fields are set before afterInject() runs, so that hook can use them. The connection-state
   * use case comes from its own lazily created single instance.
   */
  private void init_() {
    cmbtAccess = CMBTAccess_.getInstance_(context_);
    bluetoothObserveModuleConnectionStateUseCase = BluetoothObserveModuleConnectionStateUseCase_.getInstance_(context_);
    afterInject();
  }

  /**
   * Re-runs init_, so the dependencies are looked up again with the new context and afterInject()
   * runs once more.
   */
  public void rebind(Context context) {
    context_ = context;
    init_();
  }
}
