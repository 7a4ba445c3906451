/*
 * Connects to a module through the injected CMBTAccess and turns each connect emission into a
 * DeviceInfo built from the module's serial, logging each step. Disconnect, Bluetooth state and
 * both disconnect subjects are passed straight through to CMBTAccess, while the connected flag and
 * device-info subject are held here. inject must run before any other method, since cmbtAccess and
 * logger stay null until then.
 */
package com.valberex.bluetooth.lite.internal.repository;

import com.valberex.bluetooth.lite.CMBTModule;
import com.valberex.bluetooth.lite.CMBTService;
import com.valberex.bluetooth.lite.internal.dataAccess.CMBTAccess;
import com.valberex.bluetooth.lite.internal.system.CMBTLogger;
import com.valberex.bluetooth.lite.internal.system.Injectable;
import com.valberex.bluetooth.lite.internal.system.injection.AppComponent;
import com.valberex.bluetooth.lite.internal.types.DeviceInfo;

import io.reactivex.Observable;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.subjects.BehaviorSubject;
import io.reactivex.subjects.PublishSubject;

import javax.inject.Inject;

public class ConnectRepositoryImp implements Injectable<AppComponent>, ConnectRepository {

    @Inject
    CMBTAccess cmbtAccess;
    @Inject
    CMBTLogger logger;
    /**
     * Starts as false, so a new subscriber to connected() sees false at once until another value
     * is pushed.
     */
    private final BehaviorSubject<Boolean> connected = BehaviorSubject.createDefault(false);
    private final CompositeDisposable disposables = new CompositeDisposable();
    /**
     * Created without a default, so subscribers of getDeviceInfo() receive nothing until a value
     * is pushed.
     */
    private BehaviorSubject<DeviceInfo> deviceInfo = BehaviorSubject.create();

    @Override
    public void inject(AppComponent component) {
        component.inject(this);
    }

    @Override
    public BehaviorSubject<DeviceInfo> getDeviceInfo() {
        return deviceInfo;
    }

    @Override
    public BehaviorSubject<Boolean> connected() {
        return connected;
    }

    @Override
    public Observable<DeviceInfo> connectAndAuthenticate(final CMBTModule cmModule) {
        logger.debugExternal("ConnectHelper connectAndAuthenticate : ");

        // Each Boolean from CMBTAccess.connect becomes a new DeviceInfo carrying only the serial;
        // the Boolean's value is ignored, so a false emission still yields a DeviceInfo.
        return cmbtAccess.connect(cmModule)
                .doOnNext(__ -> logger.infoInternal("Called Connect : "))
                .doOnComplete(() -> logger.infoInternal("Completed Connect : "))
                .map(new Function<Boolean, DeviceInfo>() {
                    @Override
                    public DeviceInfo apply(Boolean __) throws Exception {
                        return new DeviceInfo(cmModule.getSerial());
                    }
                });

    }

    private <T> Consumer<T> logStep(final String msg) {
        return o -> logger.infoExternal(msg);
    }

    @Override
    public void disconnect() {
        cmbtAccess.disconnect();
        // Once disposed, a CompositeDisposable stays disposed and disposes anything later added to
        // it at once.
        if (!disposables.isDisposed()) {
            disposables.dispose();
        }
    }

    @Override
    public PublishSubject<CMBTService.CMBTServiceStatus> subscriberDisconnect() {
        return this.cmbtAccess.subscriberDisconnect();
    }

    @Override
    public int getBluetoothState() {
        return cmbtAccess.getBluetoothState();
    }

    @Override
    public PublishSubject<Boolean> gatt133Disconnect() {
        return this.cmbtAccess.gatt133Disconnect();
    }

}
