/*
 * Connects to a module, then applies the current config to property subscriptions and reports
 * success as a single true. connectAndAuthenticate takes the first DeviceInfo from the connect
 * repository and hands it to getConfigAndSetupSubscriptions, which reads the latest config from
 * configBs and passes it to the property repository. The injected fields stay null until inject
 * has run, so inject must be called before any other method.
 */
package com.valberex.bluetooth.lite.internal.interactor;

import com.valberex.bluetooth.lite.CMBTListenerWithError;
import com.valberex.bluetooth.lite.CMBTModule;
import com.valberex.bluetooth.lite.CMBTService;
import com.valberex.bluetooth.lite.internal.dataAccess.CMBTConfigImp;
import com.valberex.bluetooth.lite.internal.repository.ConnectRepository;
import com.valberex.bluetooth.lite.internal.repository.PropertyRepository;
import com.valberex.bluetooth.lite.internal.system.CMBTLogger;
import com.valberex.bluetooth.lite.internal.system.Injectable;
import com.valberex.bluetooth.lite.internal.system.injection.AppComponent;
import com.valberex.bluetooth.lite.internal.types.DeviceInfo;

import io.reactivex.Observable;
import io.reactivex.exceptions.CompositeException;
import io.reactivex.subjects.BehaviorSubject;
import io.reactivex.subjects.PublishSubject;

import javax.inject.Inject;

public class ConnectInteractor implements Injectable<AppComponent> {

    @Inject
    ConnectRepository connectRepository;

    @Inject
    PropertyRepository propertyRepository;

    @Inject
    CMBTLogger logger;

    /**
     * Holds the latest config; as a BehaviorSubject it replays that value to each new subscriber,
     * so a subscriber gets a config at once.
     */
    BehaviorSubject<CMBTConfigImp> configBs;

    public ConnectInteractor() {
        // Seeded with a default config so the flow below does not wait for one to be pushed.
        configBs = BehaviorSubject.createDefault(new CMBTConfigImp());

    }

    @Override public void inject(AppComponent component) {
        component.inject(this);
    }

    public Observable<Boolean> connectAndAuthenticate(CMBTModule cmModule, CMBTListenerWithError<CMBTService.CMBTServiceStatus> listener) {
        logger.infoInternal("connectAndAuthenticate");
        return connectRepository.connectAndAuthenticate(cmModule)
                .take(1)
                .flatMap(info -> {
                    logger.debugInternal("Info Status connectAndAuthenticate 1 : " + info);
                    // The inner take(1) ends the inner stream after one true; configBs is not
                    // completed here, so without it the result would keep emitting on later config
                    // pushes.
                    return getConfigAndSetupSubscriptions(cmModule, info, listener).take(1);
                });
    }

    private Observable<Boolean> getConfigAndSetupSubscriptions(CMBTModule cmModule, DeviceInfo deviceInfo, CMBTListenerWithError<CMBTService.CMBTServiceStatus> listener) {
        return Observable
                .just(deviceInfo)
                .doOnNext(info -> logger.debugExternal("After connectAndAuth device = " + info + " : "))
                .flatMap(info -> configBs)
                .doOnNext(imp -> logger.debugExternal("CONFIG : " + imp))
                .doOnNext(imp -> propertyRepository.setupSubscriptions(imp))
                .flatMap(imp -> Observable.just(true))
                .doOnError(e -> {
                    if (e instanceof CompositeException) {
                        for (Throwable e1 : ((CompositeException)e).getExceptions()) {
                            logger.errorInternal("connectAndAuthenticate : " + e1, e1);
                        }
                    }
                });
    }

    public void disconnect() {
        connectRepository.disconnect();
    }

    public PublishSubject<CMBTService.CMBTServiceStatus> subscriberDisconnect() {
        return connectRepository.subscriberDisconnect();
    }

    public int getBluetoothState() {
        return connectRepository.getBluetoothState();
    }
}
