/*
 * Singleton dependency component built from AppModule; each inject overload fills the @Inject
 * members of one concrete library class. AppModule reaches this component through ComponentOwner
 * when it creates several of these same classes, so the owner must be able to return it before
 * those providers first run.
 */
package com.valberex.bluetooth.lite.internal.system.injection;

import com.valberex.bluetooth.lite.CMBTFactoryImp;
import com.valberex.bluetooth.lite.internal.dataAccess.CMBTAccessImp;
import com.valberex.bluetooth.lite.internal.interactor.ConnectInteractor;
import com.valberex.bluetooth.lite.internal.interactor.PropertyInteractor;
import com.valberex.bluetooth.lite.internal.interactor.ScanInteractor;
import com.valberex.bluetooth.lite.internal.presentation.CMBTScannerImp;
import com.valberex.bluetooth.lite.internal.presentation.CMBTServiceImp;
import com.valberex.bluetooth.lite.internal.repository.ConnectRepositoryImp;
import com.valberex.bluetooth.lite.internal.repository.PropertyRepositoryImp;
import com.valberex.bluetooth.lite.internal.repository.ScanRepository;

import dagger.Component;

import javax.inject.Singleton;

@Singleton
@Component(modules = AppModule.class)
public interface AppComponent {

    void inject(CMBTFactoryImp cmcoreFactoryImp);
    void inject(CMBTAccessImp cmbtAccess);
    void inject(ConnectRepositoryImp connectRepositoryImp);
    void inject(PropertyRepositoryImp propertyRepositoryImp);
    void inject(ScanRepository scanRepository);
    void inject(ConnectInteractor connectInteractor);
    void inject(PropertyInteractor propertyInteractor);
    void inject(ScanInteractor scanInteractor);
    void inject(CMBTServiceImp cmbtService);
    void inject(CMBTScannerImp cmbtScannerImp);
}
