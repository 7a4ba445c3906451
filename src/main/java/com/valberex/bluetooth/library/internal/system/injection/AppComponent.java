/*
 * Dagger component built from AppModule, whose methods fill the @Inject members of objects that
 * already exist rather than returning new ones. AppModule hands this component to
 * CreateAndInjectHelper.createAndInject for the objects it builds, and StateManager is also
 * listed. Each of those objects receives its own dependencies through the matching overload here,
 * and those dependencies in turn come from the module's providers.
 */
package com.valberex.bluetooth.library.internal.system.injection;

import com.valberex.bluetooth.library.CMBTFactoryImp;
import com.valberex.bluetooth.library.internal.dataAccess.CMBTAccessImp;
import com.valberex.bluetooth.library.internal.dataAccess.ConfigApiAccessImp;
import com.valberex.bluetooth.library.internal.dataAccess.DfuUpdaterAccessImp;
import com.valberex.bluetooth.library.internal.interactor.ConnectInteractor;
import com.valberex.bluetooth.library.internal.interactor.DataToCloudInteractor;
import com.valberex.bluetooth.library.internal.interactor.PropertyInteractor;
import com.valberex.bluetooth.library.internal.interactor.ScanInteractor;
import com.valberex.bluetooth.library.internal.interactor.UpdateInteractor;
import com.valberex.bluetooth.library.internal.presentation.CMBTScannerImp;
import com.valberex.bluetooth.library.internal.presentation.CMBTServiceImp;
import com.valberex.bluetooth.library.internal.presentation.StateManager;
import com.valberex.bluetooth.library.internal.repository.ConfigRepositoryImp;
import com.valberex.bluetooth.library.internal.repository.ConnectRepositoryImp;
import com.valberex.bluetooth.library.internal.repository.DataToCloudRepositoryImp;
import com.valberex.bluetooth.library.internal.repository.PropertyRepositoryImp;
import com.valberex.bluetooth.library.internal.repository.ScanRepository;
import com.valberex.bluetooth.library.internal.repository.UpdateRepository;

import dagger.Component;

import javax.inject.Singleton;

@Component(modules = AppModule.class)
@Singleton
public interface AppComponent {
  /**
   * Dagger writes member injection only for the parameter types declared here. A class that
   * reaches the graph through createAndInject needs its own overload here.
   */
  void inject(CMBTFactoryImp cmbtFactoryImp);
  void inject(ConfigRepositoryImp configRepositoryImp);
  void inject(ConnectRepositoryImp connectRepositoryImp);
  void inject(PropertyRepositoryImp propertyRepositoryImp);
  void inject(CMBTServiceImp cmbtServiceImp);
  void inject(CMBTScannerImp cmbtScannerImp);
  void inject(ConfigApiAccessImp configApiAccessImp);
  void inject(CMBTAccessImp cmbtAccessImp);
  void inject(DfuUpdaterAccessImp dfuUpdaterAccessImp);
  void inject(ConnectInteractor connectInteractor);
  void inject(PropertyInteractor propertyInteractor);
  void inject(ScanRepository scanRepository);
  void inject(ScanInteractor scanInteractor);
  void inject(UpdateRepository updateRepository);
  void inject(UpdateInteractor updateInteractor);
  void inject(DataToCloudRepositoryImp dataToCloudRepository);
  void inject(DataToCloudInteractor dataToCloudInteractor);
  void inject(StateManager stateManager);
}
