/*
 * Turns Dagger's multibound map of view model class to view model provider into a
 * ViewModelProvider.Factory. get resolves the map each time and passes it to
 * ApplicationModule.INSTANCE.viewModelProvider. The static viewModelProvider method can also be
 * called directly with a ready map.
 */
package com.valberex.arch.dagger;

import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import java.util.Map;

import javax.inject.Provider;

public final class ApplicationModule_ViewModelProviderFactory
    implements Factory<ViewModelProvider.Factory> {
  /**
   * Each map value is a Provider, so the map yields view models only when a provider in it is
   * asked.
   */
  private final Provider<Map<Class<? extends ViewModel>, Provider<ViewModel>>> providersProvider;

  public ApplicationModule_ViewModelProviderFactory(
      Provider<Map<Class<? extends ViewModel>, Provider<ViewModel>>> providersProvider) {
    this.providersProvider = providersProvider;
  }

  @Override
  public ViewModelProvider.Factory get() {
    return viewModelProvider(providersProvider.get());
  }

  public static ApplicationModule_ViewModelProviderFactory create(
      Provider<Map<Class<? extends ViewModel>, Provider<ViewModel>>> providersProvider) {
    return new ApplicationModule_ViewModelProviderFactory(providersProvider);
  }

  public static ViewModelProvider.Factory viewModelProvider(
      Map<Class<? extends ViewModel>, Provider<ViewModel>> providers) {
    // A null factory from the module raises a NullPointerException here.
    return Preconditions.checkNotNullFromProvides(ApplicationModule.INSTANCE.viewModelProvider(providers));
  }
}
