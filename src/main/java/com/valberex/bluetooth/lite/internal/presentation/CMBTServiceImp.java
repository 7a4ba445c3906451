/*
 * Drives the connection and data of one CMBTModule through RxJava and reports to caller-supplied
 * listeners on the main thread. connect first checks the phone's bonded devices. A bonded module
 * with an address is connected and authenticated directly; otherwise the module is found by serial
 * in a BLE scan, its address is updated, and then it is connected. That status stream is merged
 * with DISCONNECTED events from the interactor and fed to an observer that maintains the idle
 * flag, which blocks a second connect while one is active. Characteristic and notification
 * subscriptions go into a CompositeDisposable that disconnect clears, and inject must run first
 * because every collaborator is an injected field.
 */
package com.valberex.bluetooth.lite.internal.presentation;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Context;

import com.valberex.bluetooth.lite.CMBTCharacteristic;
import com.valberex.bluetooth.lite.CMBTDiscoveryListener;
import com.valberex.bluetooth.lite.CMBTError;
import com.valberex.bluetooth.lite.CMBTListenerWithError;
import com.valberex.bluetooth.lite.CMBTModule;
import com.valberex.bluetooth.lite.CMBTProperty;
import com.valberex.bluetooth.lite.CMBTService;
import com.valberex.bluetooth.lite.internal.dataAccess.BTScannerAccess;
import com.valberex.bluetooth.lite.internal.interactor.ConnectInteractor;
import com.valberex.bluetooth.lite.internal.interactor.PropertyInteractor;
import com.valberex.bluetooth.lite.internal.repository.ConnectRepository;
import com.valberex.bluetooth.lite.internal.system.CMBTLogger;
import com.valberex.bluetooth.lite.internal.system.Injectable;
import com.valberex.bluetooth.lite.internal.system.Util;
import com.valberex.bluetooth.lite.internal.system.injection.AppComponent;
import com.valberex.bluetooth.lite.internal.types.CMBTModuleImp;

import io.reactivex.Observable;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.ObservableSource;
import io.reactivex.ObservableTransformer;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

import javax.inject.Inject;

public class CMBTServiceImp implements CMBTService, Injectable<AppComponent> {
    /**
     * Seconds that a single scanForModuleWithId waits for a matching module before it fails with
     * CMBTModuleNotFoundError.
     */
    private static final long SCANNER_TIMEOUT = 30;

    private final CMBTModule module;
    /**
     * False while a connection attempt or connection is live, and connect then refuses with
     * CMBTAlreadyConnectingOrConnected. After construction, only the observer from
     * getConnectObserver changes it.
     */
    private boolean idle;

    @Inject
    CMBTLogger logger;
    @Inject
    ConnectInteractor connectInteractor;
    @Inject
    PropertyInteractor propertyInteractor;
    @Inject
    ConnectRepository connectRepository;
    @Inject
    BTScannerAccess btScanner;
    @Inject
    Context context;

    /**
     * Not final because disconnect swaps in a new container: once a CompositeDisposable is
     * disposed, RxJava immediately disposes anything added to it later.
     */
    private CompositeDisposable disposables = new CompositeDisposable();

    /**
     * Maps each characteristic to its listeners. removeListener drops a key and stops listening
     * once that key's list becomes empty.
     */
    final Map<CMBTCharacteristic,List<CMBTListenerWithError<CMBTCharacteristic>>> characteristicListeners = new HashMap<>();

    /**
     * idle starts true so the first connect is allowed. The injected collaborators are still null
     * until inject runs.
     */
    public CMBTServiceImp(CMBTModule module) {
        this.module = module;
        this.idle = true;

    }

    @Override
    public void inject(AppComponent component) {
        component.inject(this);
    }

    @Override
    public boolean getLoggingEnabled() {
        return logger.getLoggingEnabled();
    }

    @Override
    public void setLoggingEnabled(boolean logging) {
        logger.setLogging(logging);
    }

    @Override
    public void connect(final CMBTListenerWithError<CMBTServiceStatus> listener) {

        logger.debugInternal("connect() called");

        // A null listener is logged with the stack trace of an exception that is never thrown, and
        // no connection is attempted.
        if (listener == null) {
            logger.errorExternal("Tried to call update with null listener");
            new RuntimeException("Tried to call update with null listener").printStackTrace();
            return;
        }

        if (!idle) {
            listener.onError(new CMBTAlreadyConnectingOrConnected());
            return;
        }

        // Caching is switched on at every connect, before the Bluetooth check, so it stays on even
        // if the attempt fails.
        setCachingEnabled(true);

        // This error does not end the call; the chain below is still built and subscribed.
        if (!Util.bluetoothEnabled()) {
            listener.onError(new CMBTService.CMBTBluetoothOffError());
        }

        // checkModulePaired runs right here on the calling thread, because just() takes an already
        // computed value. Retries further down reuse this single result instead of checking bonds
        // again.
        Observable.just(checkModulePaired(module))
                .compose(sanitiseThreads())
                .flatMap(paired -> {
                    if (paired && module.getAddress() != null) {
                        return Observable.just(module);
                    } else {
                        // A plain Throwable is not an IllegalStateException, so the
                        // onErrorResumeNext below turns this into the scan fallback.
                        return Observable.error(new Throwable("Not Paired, Need AD 10 workaround"));
                    }
                })
                .flatMap(m -> {
                    logger.infoInternal("connect()", "Calling connectAndAuthenticate");
                    return connectInteractor.connectAndAuthenticate(m, listener).map(b -> true).
                            doOnNext(b -> logger.infoInternal("connect()", "After Calling connectAndAuthenticate"));
                })
                .observeOn(AndroidSchedulers.mainThread())
                .onErrorResumeNext(throwable -> {
                    if (throwable instanceof IllegalStateException) {
                        return Observable.error(throwable);
                    } else {
                        logger.infoInternal("connect()", "Calling scanConnectAndAuth after throwable " + throwable);
                        return scanConnectAndAuth(module, listener)
                                .observeOn(AndroidSchedulers.mainThread());
                    }
                })
                .map(paired -> CMBTServiceStatus.CONNECTED)
                .mergeWith(connectInteractor.subscriberDisconnect()
                        .filter(state -> state == CMBTServiceStatus.DISCONNECTED)
                        .doOnNext(state -> {
                            logger.infoInternal("connect()", "connect() subscriberDisconnect");
                        }))
                .retry(3)
                .distinct()
                .doOnNext(status -> logger.infoInternal("connect()", "connect listener = " + (listener == null ? "NULL" : listener.toString())))
                .compose(Util.timeoutOnce(60))
                .doOnError(throwable -> {
                    if (throwable instanceof TimeoutException) {
                        listener.onNext(CMBTServiceStatus.DISCONNECTED);
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(getConnectObserver(listener));
    }

    /**
     * subscribeOn moves the subscription, and any work done at subscribe time, to the io pool.
     * observeOn also hands each emission to an io thread, so the operators after it run on io
     * until a later observeOn.
     */
    private <T> ObservableTransformer<T, T> sanitiseThreads() {
        return observable -> observable.subscribeOn(Schedulers.io()).observeOn(Schedulers.io());
    }

    /**
     * Finds the module by serial, records its current address on this service's module, then
     * connects and authenticates using the first match only.
     */
    private Observable<Boolean> scanConnectAndAuth(CMBTModule module, CMBTListenerWithError<CMBTServiceStatus> listener) {

        logger.debugExternal("CMBT scanAndConnectConnect");

        return scanForModuleWithId(module.getSerial())
                .onErrorResumeNext(new Function<Throwable, ObservableSource<? extends CMBTModule>>() {
                    int scanRetryCount = 3;

                    // Rescans after a short delay until the retries are used up
                    @Override
                    public ObservableSource<CMBTModule> apply(Throwable throwable) {
                        if (scanRetryCount > 0) {
                            scanRetryCount--;
                            return Observable.timer(5, TimeUnit.SECONDS)
                                    .flatMap(l -> scanForModuleWithId(module.getSerial()).onErrorResumeNext(this));
                        } else {
                            return Observable.error(throwable);
                        }
                    }
                })
                .compose(sanitiseThreads())
                .doOnNext(m -> {
                    logger.debugInternal("scanAndConnect " +
                            "add was " + CMBTServiceImp.this.module.getAddress() +
                            " setting to " + m.getAddress());
                    // The qualified name is needed because the parameter module shadows the field.
                    // Later checkModulePaired calls compare bonded devices against this stored
                    // address.
                    CMBTServiceImp.this.module.setAddress(m.getAddress());
                })
                .take(1)
                .flatMap(m -> {
                    return connectInteractor.connectAndAuthenticate(m, listener);
                });
    }

    /**
     * Emits the first discovered module whose serial equals moduleId, then completes. The scan is
     * started on subscribe and stopped on a match, a scanner error, a timeout or any other error.
     */
    private Observable<CMBTModule> scanForModuleWithId(String moduleId) {
        logger.debugExternal("CMBT scanForModuleWithId : " + moduleId);

        return Observable.create((ObservableOnSubscribe<CMBTModule>) emitter -> {
            btScanner.addDiscoveryListener(new CMBTDiscoveryListener() {
                @Override
                public void onModuleDiscovered(final CMBTModule cmModule) {
                    // The cast assumes discovered modules are CMBTModuleImp; a module of another
                    // type throws ClassCastException, and a null serial throws
                    // NullPointerException.
                    if (((CMBTModuleImp) cmModule).serial.equals(moduleId)) {
                        btScanner.stopLeScan();
                        logger.debugExternal("found module : " + cmModule);
                        emitter.onNext(cmModule);
                        emitter.onComplete();
                    }
                }

                @Override
                public void onModulesCleared() {

                }

                @Override
                public void onError(CMBTError error) {
                    btScanner.stopLeScan();
                    emitter.onError(error);
                }
            });
        }).doOnSubscribe(d -> btScanner.startLeScan())
                .timeout(SCANNER_TIMEOUT, TimeUnit.SECONDS, Observable.error(new CMBTService.CMBTModuleNotFoundError()))
                .onErrorResumeNext(throwable -> {
                    btScanner.stopLeScan();
                    return Observable.error(throwable);
                });
    }

    /**
     * Returns whether any bonded device has the module's address; a null module address matches
     * nothing. getDefaultAdapter returns null on a device without Bluetooth, and the loop would
     * then throw NullPointerException.
     */
    private Boolean checkModulePaired(CMBTModule module) {
        boolean paired = false;
        BluetoothAdapter btAdapter = BluetoothAdapter.getDefaultAdapter();

        for (BluetoothDevice dev : btAdapter.getBondedDevices()) {
            if (dev.getAddress().equals(module.getAddress())) {
                logger.debugExternal("Found paired device " + module.getAddress());
                paired = true;
                break;
            }
        }
        return paired;
    }

    /**
     * Each call adds one subscription to disposables, so disconnect cancels a request still in
     * flight. The result is copied into an ArrayList and delivered on the main thread.
     */
    @Override
    public void getCharacteristics(final CMBTListenerWithError<List<CMBTCharacteristic>> listener) {
        disposables.add(
                propertyInteractor.getCharacteristicsAvailable(module.getSerial())
                        .compose(sanitiseThreads())
                        .map(
                                (characteristicEnums) -> new ArrayList<CMBTCharacteristic>((characteristicEnums))
                        )
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(
                                characteristics -> {
                                    listener.onNext(characteristics);
                                }, getPropertyErrorConsumer(listener)
                        )
        );
    }

    /**
     * Only CMBTError failures reach the listener. Anything else is logged and printed, and the
     * listener hears nothing.
     */
    private Consumer<Throwable> getPropertyErrorConsumer(CMBTListenerWithError<?> listener){
        return throwable -> {
            if (throwable instanceof CMBTError) {
                listener.onError((CMBTError) throwable);
            } else {
                logger.errorExternal("getCharacteristics : " + throwable.toString());
                throwable.printStackTrace();
            }
        };
    }

    @Override
    public void removeCharacteristicListener(CMBTListenerWithError<CMBTCharacteristic> listener) {
        removeListener(listener, characteristicListeners);
    }

    /**
     * Tells the interactor to disconnect, then cancels all pending characteristic and notification
     * subscriptions. It then replaces the container so later calls can subscribe again.
     */
    @Override
    public void disconnect() {
        logger.debugExternal("DISCONNECTING " + this);
        connectInteractor.disconnect();
        if(!disposables.isDisposed()){
            disposables.dispose();
            disposables = new CompositeDisposable();
        }
    }

    @Override
    public int getBluetoothState() {
        return connectInteractor.getBluetoothState();
    }

    @Override
    public void notifyAirSpyValue(final CMBTListenerWithError<AirPressureSensorData> listener) {

        // Bluetooth being off is reported, but notifications are still registered.
        if (!Util.bluetoothEnabled()) {
            listener.onError(new CMBTService.CMBTBluetoothOffError());
        }

        // One instance is shared by every notification of this subscription, so the listener
        // receives the same object each time, changed in place. Once both halves have arrived,
        // each further packet triggers onNext, and stream errors are only logged, never sent to
        // the listener.
        final AirPressureSensorData data = new AirPressureSensorData();

        disposables.add(propertyInteractor.rawRegisterNotifications("FFF4")
                .compose(sanitiseThreads())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(bytes -> {
                    data.setBytes(bytes);

                    if (data.ready()) {
                        logger.infoInternal("Calling listener with : " + data.toString());
                        listener.onNext(data);
                    }
                }, e -> {
                    logger.debugExternal("Error > " + e);
                    e.printStackTrace();
                }));

    }

    /**
     * With a null listener, the returned observer only logs each event. Otherwise it forwards
     * statuses and errors to the listener and keeps idle in step with them.
     */
    public Observer<CMBTServiceStatus> getConnectObserver(CMBTListenerWithError<CMBTServiceStatus> listener) {
        if (listener==null) {
            logger.errorExternal("Called getConnectObserver with null listener", new RuntimeException("Called getConnectObserver with null listener"));
            return new Observer<CMBTServiceStatus>() {
                @Override
                public void onSubscribe(Disposable d) {
                    logger.errorExternal("connect subscribed with null listener", new RuntimeException("connect completed with null listener"));
                }

                @Override
                public void onNext(CMBTServiceStatus cmbtServiceStatus) {
                    logger.errorExternal("connect onNext with null listener", new RuntimeException("connect completed with null listener"));
                }

                @Override
                public void onError(Throwable e) {
                    logger.errorExternal("connect onError with null listener", e);
                }

                @Override
                public void onComplete() {
                    logger.errorExternal("connect completed", new RuntimeException("connect completed with null listener"));
                }
            };
        }

        return new Observer<CMBTServiceStatus>() {

            @Override
            public void onSubscribe(Disposable d) {
                idle = true;
                // CONNECTING is sent as soon as the chain is subscribed, ahead of any status from
                // the chain itself.
                listener.onNext(CMBTServiceStatus.CONNECTING);

            }

            @Override
            public void onNext(CMBTServiceStatus state) {
                // DISCONNECTED frees connect again, while CONNECTING and CONNECTED block it. Any
                // other status leaves idle unchanged but is still forwarded.
                if (state.equals(CMBTServiceStatus.DISCONNECTED)) {
                    idle = true;
                } else if (state.equals(CMBTServiceStatus.CONNECTING) | state.equals(CMBTServiceStatus.CONNECTED)){
                    idle = false;
                }
                listener.onNext(state);
            }

            @Override
            public void onError(Throwable throwable) {
                // Any failure ends the attempt, so idle is reset before the listener is told.
                idle = true;
                if (throwable instanceof CMBTError) {
                    listener.onError((CMBTError) (throwable));
                    throwable.printStackTrace();
                    // Only not-connected and not-found errors also report DISCONNECTED.
                    if (((CMBTError) throwable instanceof CMBTModuleNotConnectedError) ||
                            ((CMBTError) throwable instanceof CMBTModuleNotFoundError)
                            ) {
                        idle = true;
                        listener.onNext(CMBTServiceStatus.DISCONNECTED);
                    }
                } else {
                    // Failures that are not CMBTError are logged and reported as DISCONNECTED. A
                    // timeout has already sent DISCONNECTED.
                    logger.errorInternal("connect: " , throwable);
                    if (!(throwable instanceof TimeoutException)) {
                        listener.onNext(CMBTServiceStatus.DISCONNECTED);
                    }
                }
            }

            @Override
            public void onComplete() {
                // Completion also resets idle, so a new connect can start.
                idle = true;
                logger.debugExternal("CONNECT CHAIN COMPLETED");
            }
        };
    }

    /**
     * Package-private; the flag is passed straight to the property interactor.
     */
    void setCachingEnabled(boolean enabled) {
        propertyInteractor.setCachingEnabled(enabled);
    }

    /**
     * Synchronized on this service. Only the first entry whose list contains the listener is
     * changed, and only one occurrence is removed. Example: with {A: [l1, l2]}, removing l1 leaves
     * A: [l2]; removing l2 then empties the list, so A is dropped from the map and
     * stopListening(A) is called.
     */
    private synchronized <T extends CMBTProperty> void removeListener(CMBTListenerWithError<T> listener,Map<T,List<CMBTListenerWithError<T>>> listenerWithErrorMap) {
        T foundCharacteristic = null;

        for (Map.Entry<T, List<CMBTListenerWithError<T>>> entry : listenerWithErrorMap.entrySet()) {
            if (entry.getValue().contains(listener)) {
                entry.getValue().remove(listener);
                if (entry.getValue().isEmpty()) {
                    foundCharacteristic = entry.getKey();
                }
                break;
            }
        }

        if (foundCharacteristic != null) {
            listenerWithErrorMap.remove(foundCharacteristic);
            propertyInteractor.stopListening(foundCharacteristic);
        }
    }

}
