/*
 * Bridges the vehicle Bluetooth module library to the app's observable models. Status values from
 * the connection-state use case are pushed into connectedState, and each status drives the
 * authentication, failure and update-wait flags. On CONNECTED it requests every characteristic
 * value into per-metric VehicleDataModels, reads every setting value into settingsCache and checks
 * for firmware updates. Property lists are fetched from the repository only while connectedState
 * holds CONNECTED, and the latest list per class is recorded in charCache. afterInject must run
 * once the package-private collaborators are set. Work subscriptions live in disposables, which an
 * unintended disconnect disposes and replaces; the two connection observers live in
 * bleConnectionDisposables and survive that reset.
 */
package com.valberex.architecture.cmbtWrapper;

import android.content.Context;
import android.util.Log;
import android.util.Pair;
import android.widget.Toast;

import com.valberex.arch.usecase.BluetoothConnectToModuleUseCase;
import com.valberex.arch.usecase.BluetoothObserveModuleConnectionStateUseCase;
import com.valberex.architecture.Utils;
import com.valberex.architecture.component.bluetooth.dataparser.model.VehicleSettingsValueModel;
import com.valberex.architecture.component.bluetooth.dataparser.model.WritableBluetoothCharacteristicModel;
import com.valberex.architecture.component.menu.fragment.AfterUpdateWaitModel;
import com.valberex.architecture.component.user.repository.domain.UserVehicle;
import com.valberex.architecture.component.user.repository.model.UserModel;
import com.valberex.architecture.component.user.repository.model.UserVehicleModel;
import com.valberex.architecture.component.vehicle.fragment.ReconnectNotificationHelper;
import com.valberex.architecture.component.vehicle.model.VehicleUpdateInfoModel;
import com.valberex.architecture.standinModels.BluetoothAuthenticationStateModel;
import com.valberex.architecture.standinModels.BluetoothConnectionFailedStateModel;
import com.valberex.architecture.standinModels.Characteristic;
import com.valberex.architecture.standinModels.Metric;
import com.valberex.architecture.standinModels.StandinUtils;
import com.valberex.architecture.standinModels.State;
import com.valberex.architecture.standinModels.Unit;
import com.valberex.architecture.standinModels.VehicleDataModel;
import com.valberex.architecture.standinModels.VehicleSetting;
import com.valberex.architecture.standinModels.VehicleSettingsGroup;
import com.valberex.bluetooth.library.CMBTCharacteristic;
import com.valberex.bluetooth.library.CMBTDiagnostic;
import com.valberex.bluetooth.library.CMBTDiscoveryListener;
import com.valberex.bluetooth.library.CMBTError;
import com.valberex.bluetooth.library.CMBTFirmwareAvailableStatus;
import com.valberex.bluetooth.library.CMBTListenerWithError;
import com.valberex.bluetooth.library.CMBTMetadata;
import com.valberex.bluetooth.library.CMBTModule;
import com.valberex.bluetooth.library.CMBTProperty;
import com.valberex.bluetooth.library.CMBTPropertyState;
import com.valberex.bluetooth.library.CMBTService;
import com.valberex.bluetooth.library.CMBTSetting;
import com.valberex.bluetooth.library.internal.types.CMBTModuleImp;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.subjects.BehaviorSubject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.ListIterator;
import java.util.Map;
import java.util.Objects;
import java.util.UUID;
import java.util.concurrent.TimeUnit;

public class CMBTWrapper {

    /**
     * The collaborators below are not assigned anywhere in this class, so they must all be set
     * before afterInject runs; afterInject and the first connection status already call into
     * several of them.
     */
    BluetoothConnectToModuleUseCase bluetoothConnectToModuleUseCase;
    BluetoothObserveModuleConnectionStateUseCase bluetoothObserveModuleConnectionStateUseCase;
    CMBTAccess cmbtAccess;
    CMBTRepository cmbtRepository;
    WritableBluetoothCharacteristicModel writableBluetoothCharacteristicModel;
    BluetoothAuthenticationStateModel bluetoothAuthenticationStateModel;
    BluetoothConnectionFailedStateModel bluetoothConnectionFailedModel;
    VehicleUpdateInfoModel vehicleUpdateInfoModel;
    UserModel userModel;
    VehicleSettingsValueModel vehicleSettingsValueModel;
    UserVehicleModel userVehicleModel;
    AfterUpdateWaitModel afterUpdateWaitModel;
    ReconnectNotificationHelper reconnectNotificationHelper;
    /**
     * Set by startUpdate and cleared on COMPLETE, FAILED or onError. While true, a DISCONNECTED
     * status skips unintentionalDisconnected, and the retry timer does not reconnect.
     */
    boolean updateInProgress = false;
    private Context context;
    private DfuProgressListener dfuListener;
    /**
     * Holds one VehicleDataModel per Metric. The same map instance is changed in place and
     * re-emitted, so subscribers keep model references across reconnects and get the current map
     * as soon as they subscribe.
     */
    private final BehaviorSubject<Map<Metric, VehicleDataModel>> metricVehicleDataModelMap = BehaviorSubject.createDefault(new HashMap<>());
    /**
     * Holds the settings whose values were read back from the module. connected() empties it,
     * updateSettingValue grows it, and getSettings and restoreSettingsDefaults read it.
     */
    private final BehaviorSubject<List<CMBTSetting>> settingsCache = BehaviorSubject.createDefault(new ArrayList<>());
    /**
     * Keyed by the requested property class. callFor creates a subject on first use and pushes
     * each fetched list into it; both disconnect paths clear it.
     */
    private final HashMap<Class, BehaviorSubject<List<? extends CMBTProperty>>> charCache = new HashMap<>();
    /**
     * Starts at DISCONNECTED, so isConnected emits false and onConnected emits nothing until a
     * CONNECTED status arrives.
     */
    private final BehaviorSubject<CMBTService.CMBTServiceStatus> connectedState = BehaviorSubject.createDefault(CMBTService.CMBTServiceStatus.DISCONNECTED);
    /**
     * Reassigned rather than cleared after dispose, because a disposed CompositeDisposable
     * immediately disposes anything added to it later.
     */
    private CompositeDisposable disposables = new CompositeDisposable();
    private CompositeDisposable bleConnectionDisposables = new CompositeDisposable();

    public CMBTWrapper(Context context) {
        setContext(context);
    }

    /**
     * The writable flag is true only for ReadWrite and WriteOnly access. The metric is null when
     * the name matches no Metric constant exactly.
     */
    public static Characteristic toCharacteristic(CMBTCharacteristic cmbtCharacteristic) {
        return new Characteristic(
                cmbtCharacteristic.getName(),
                toStates(cmbtCharacteristic.getAvailableStates()),
                toUnit(cmbtCharacteristic.getUnit()),
                toMetric(cmbtCharacteristic),
                cmbtCharacteristic.getAccessType().equals(CMBTProperty.CMAccessType.CMAccessTypeReadWrite) || cmbtCharacteristic.getAccessType().equals(CMBTProperty.CMAccessType.CMAccessTypeWriteOnly)
        );
    }

    /**
     * Metric.valueOf needs an exact, case-sensitive match. An unknown name or a null name throws,
     * and the failure becomes a null result plus an error log. For example, "range" maps to
     * Metric.range, but "Range" gives null.
     */
    private static Metric toMetric(CMBTCharacteristic cmbtCharacteristic) {
        try {
            return Metric.valueOf(cmbtCharacteristic.getName());
        } catch (Exception e) {
            Utils.loge("Can not map metric, probably not implemented : " + cmbtCharacteristic.getName());
            return null;
        }
    }

    /**
     * An unknown or null unit falls back to Unit.integer, so callers never receive null from here.
     */
    private static Unit toUnit(String unit) {
        try {
            return Unit.valueOf(unit);
        } catch (Exception e) {
            Utils.loge("Can not map Unit, probably not implemented : " + unit);
            return Unit.integer;
        }
    }

    /**
     * Keeps the library's state order, which getNextValueForCharacteristic relies on when cycling.
     * An empty list gives an empty array.
     */
    private static State[] toStates(List<CMBTPropertyState> availableStates) {
        State[] states = new State[availableStates.size()];
        for (int i = 0; i < states.length; i++) {
            states[i] = toState(availableStates.get(i));
        }
        return states;
    }

    private static State toState(CMBTPropertyState cmbtPropertyState) {
        return new State(cmbtPropertyState.getValue(), cmbtPropertyState.getName(), cmbtPropertyState.getImage());
    }

    /**
     * createAllMetricMap runs first so that every Metric has a model before anyone reads the map.
     * Its characteristic pipeline only starts fetching once a CONNECTED status arrives. context()
     * throws if the constructor received null.
     */
    void afterInject() {
        createAllMetricMap();
        observeModuleConnection();
        cmbtAccess.setContext(context());
    }

    private void setContext(Context context) {
        this.context = context;
    }

    /**
     * Throws when no context was supplied, so a missing context fails at afterInject rather than
     * later inside cmbtAccess.
     */
    private Context context() {
        if (context == null) {
            throw new RuntimeException("Context not set");
        }
        return context;
    }

    /**
     * Fire-and-forget: the result is only logged. The subscription sits in disposables, so an
     * unintended disconnect cancels a pending write.
     */
    public void addWriteAction(UUID uuidCharacteristicRegister, byte[] bytes) {
        disposables.add((cmbtAccess.getService()
                .flatMap(rawWrite(uuidCharacteristicRegister, bytes))
        ).subscribe(
                b -> Utils.logd("Raw write result : " + b),
                e -> Utils.loge("Raw write error : " + e)
        ));
    }

    /**
     * take(1) reads the current connection state once, and filter drops false. When not connected,
     * nothing is written and the inner stream completes empty. The register UUID is passed to the
     * service in its string form.
     */
    private Function<CMBTService, ObservableSource<Boolean>> rawWrite(UUID uuidCharacteristicRegister, byte[] bytes) {
        return service -> isConnected()
                .take(1)
                .filter(b -> b)
                .flatMap(b -> WrappedCallUtility.callAndWrapListenerWithError(
                        e -> service.writeData(uuidCharacteristicRegister.toString(), bytes, e)
                ));
    }

    /**
     * retryWithDelay calls this with null and leaves the choice of module to the use case.
     */
    public void connect(CMBTModuleImp cmbtModuleImp) {
        Utils.logd("connect called");
        bluetoothConnectToModuleUseCase.invoke(cmbtModuleImp);
    }

    /**
     * State results go to handleConnectionState and error results go to handleConnectionError.
     * Both stay subscribed for the lifetime of the wrapper.
     */
    private void observeModuleConnection() {
        bleConnectionDisposables.add(observeConnection()
                .subscribe(this::handleConnectionState)
        );
        bleConnectionDisposables.add(bluetoothObserveModuleConnectionStateUseCase.observeError()
                .subscribe(this::handleConnectionError)
        );
    }

    /**
     * Only NewConnectionState results pass; any other result kind from the use case is dropped
     * here.
     */
    private Observable<CMBTService.CMBTServiceStatus> observeConnection() {
        return bluetoothObserveModuleConnectionStateUseCase.observeState()
                .filter(result -> result instanceof BluetoothObserveModuleConnectionStateUseCase.Result.NewConnectionState)
                .map(result -> ((BluetoothObserveModuleConnectionStateUseCase.Result.NewConnectionState) result).getState());
    }

    /**
     * connectedState is updated before the switch. Pipelines started by connected() gate on
     * isConnected, and because the BehaviorSubject already holds CONNECTED they proceed at once
     * instead of waiting for another status.
     */
    private void handleConnectionState(CMBTService.CMBTServiceStatus value) {
        Utils.logd("CMBTServiceStatus " + value);
        connectedState.onNext(value);
        switch (value) {
            case CONNECTED:
                connected();
                break;
            case CONNECTING:
                connecting();
                break;
            case DISCONNECTED:
            case NEEDS_MANUAL_UNPAIR:
                // DISCONNECTED and NEEDS_MANUAL_UNPAIR are handled alike. The disconnect counts as
                // unintentional only while a module is still set and no update runs.
                // disconnectIntentionally clears the module first, so it takes the quiet path.
                afterUpdateWaitModel.setData(false);
                if (cmbtAccess.isModuleSet() && !updateInProgress) {
                    unintentionalDisconnected();
                }
                // Runs for every disconnect status, including when the unintentional path above
                // has already run.
                cmbtRepository.disconnected();
                break;
            case WAITING_FOR_UPDATE_TO_COMPLETE:
                waitingForUpdateComplete();
                break;
        }

        // After every status, the connected module's serial is written as the chip id, creating
        // the UserVehicle when the model has none yet.
        if (cmbtAccess.getModule()!=null){
            String serial = cmbtAccess.getModule().getSerial();
            if (!userVehicleModel.isDataAvailable()){
                userVehicleModel.setData(new UserVehicle(serial));
            }else{
                userVehicleModel.getData().setChipId(serial);
            }
        }
    }

    /**
     * Only the missing-config error is shown to the user, with the error message filling the
     * string resource's placeholder; all other errors are only logged.
     */
    private void handleConnectionError(CMBTError error) {
        Utils.loge("connection error " + error);
        if (error instanceof CMBTService.CMBTErrorServerDidNotReturnConfig) {
            Toast.makeText(this.context, context.getString(com.valberex.architecture.R.string.err_no_config, error.getMessage()), Toast.LENGTH_LONG).show();
        }
    }

    private void waitingForUpdateComplete() {
        afterUpdateWaitModel.setData(true);
    }

    /**
     * Marks the link as authenticated and not failed, then reloads metric values and settings and
     * checks firmware for this connection.
     */
    private void connected() {
        bluetoothAuthenticationStateModel.setData(true);
        bluetoothConnectionFailedModel.setData(false);
        afterUpdateWaitModel.setData(false);
        createAllMetricMap();
        createSettingsModel();
        checkForUpdates();
    }

    /**
     * Each service emission starts one firmware query. UPDATE_INFO_REQUESTED is reported the same
     * as no update, and errors leave the update model unchanged.
     */
    private void checkForUpdates() {
        disposables.add(cmbtAccess.getService()
                .subscribe(service -> service.getFirmwareUpdateAvailable(new CMBTListenerWithError<CMBTFirmwareAvailableStatus>() {
                    @Override
                    public void onNext(CMBTFirmwareAvailableStatus cmbtFirmwareAvailableStatus) {
                        switch (cmbtFirmwareAvailableStatus) {
                            case NO_UPDATE_AVAILABLE:
                            case UPDATE_INFO_REQUESTED:
                                Utils.logd("getFirmwareUpdateAvailable false");
                                vehicleUpdateInfoModel.setData(false);
                                break;
                            case UPDATE_AVAILABLE:
                                Utils.logd("getFirmwareUpdateAvailable true");
                                vehicleUpdateInfoModel.setData(true);
                                break;
                        }
                    }

                    @Override
                    public void onError(CMBTError cmbtError) {
                        Utils.loge("checkForUpdates error : " + cmbtError);
                    }
                })));
    }

    /**
     * Disposing first stops pending value requests, writes and timers from the lost connection.
     * The fresh composite must exist before clearService is added, or the new subscription would
     * be disposed immediately. Metric models keep their instances but get null data, and the map
     * is re-emitted so getAllMetricMap subscribers see the reset. Then one reconnect attempt is
     * scheduled.
     */
    private void unintentionalDisconnected() {
        Utils.logd("unintentionalDisconnected");
        disposables.dispose();
        disposables = new CompositeDisposable();
        charCache.clear();
        disposables.add(cmbtAccess.clearService()
                .subscribe());
        bluetoothAuthenticationStateModel.setData(false);
        bluetoothConnectionFailedModel.setData(true);
        cmbtRepository.disconnected();
        Map<Metric, VehicleDataModel> map = metricVehicleDataModelMap.getValue();
        if (map != null) {
            for (Map.Entry<Metric, VehicleDataModel> entry : map.entrySet()) {
                entry.getValue().setData(null);
            }
            metricVehicleDataModelMap.onNext(map);
        }

        retryWithDelay();
    }

    /**
     * Does nothing when no service is held. clearModule makes the following DISCONNECTED status
     * skip the unintentional path, so no reconnect is scheduled. The failure flag is set false
     * here, while an unintended drop sets it true. Metric data is nulled in place on the existing
     * models.
     */
    public void disconnectIntentionally() {
        CMBTService cmbtService = cmbtAccess.getServiceImmediate();
        if (cmbtService != null) {
            Utils.logd("disconnectIntentionally");
            cmbtService.disconnect(null);
            bluetoothAuthenticationStateModel.setData(false);
            bluetoothConnectionFailedModel.setData(false);
            charCache.clear();
            cmbtRepository.disconnected();
            disposables.add(cmbtAccess.clearService()
                    .subscribe());
            cmbtAccess.clearModule();
            Map<Metric, VehicleDataModel> map = metricVehicleDataModelMap.getValue();
            for (Map.Entry<Metric, VehicleDataModel> entry : map.entrySet()) {
                entry.getValue().setData(null);
            }
        }
    }

    /**
     * Schedules a single attempt after 8 seconds. It reconnects only if the status is still
     * DISCONNECTED, no update is running and a module is still set. If that attempt drops again,
     * the next unintended disconnect schedules the next attempt.
     */
    private void retryWithDelay() {
        disposables.add(Observable.timer(8, TimeUnit.SECONDS)
                .subscribe(l -> {
                    if (connectedState.getValue() == CMBTService.CMBTServiceStatus.DISCONNECTED && !updateInProgress && cmbtAccess.isModuleSet()) {
                        Utils.logd("Reconnecting ");
                        connect(null);
                    }
                }));
    }

    /**
     * While connecting, the link is neither authenticated, failed nor waiting for an update.
     */
    private void connecting() {
        bluetoothAuthenticationStateModel.setData(false);
        bluetoothConnectionFailedModel.setData(false);
        afterUpdateWaitModel.setData(false);
    }

    /**
     * A null chip id throws. When a module is already set, the call is ignored and does not switch
     * modules.
     */
    public void setVehicleChipIdConnect(String chipId, String name) {
        Utils.logd(" setVehicleChipId called");
        if (chipId == null) {
            throw new RuntimeException("Chip Id is null");
        }
        if (!cmbtAccess.isModuleSet()) {
            connect(new CMBTModuleImp(name, chipId, null));
        }
    }

    public void setDfuListener(DfuProgressListener listener) {
        this.dfuListener = listener;
    }

    public void removeDfuListener() {
        this.dfuListener = null;
    }

    /**
     * The flag is set before the service call so that disconnects during the update are not
     * treated as unintentional. It is cleared by COMPLETE, FAILED or onError, whether or not
     * dfuListener is set.
     */
    public void startUpdate() {
        updateInProgress = true;
        disposables.add((cmbtAccess.getService())
                .subscribe(service -> service.updateFirmwareWithForegroundService(new CMBTListenerWithError<CMBTService.CMBTFirmwareUpdateStatus>() {
                    @Override
                    public void onNext(CMBTService.CMBTFirmwareUpdateStatus value) {
                        // Only these statuses produce listener callbacks. COMPLETE and FAILED also
                        // end the update so that later disconnects are treated normally again.
                        if (dfuListener != null) {
                            switch (value.getUpdateStatus()) {
                                case GETTING_VERSION_INFO:
                                case WAITING_FOR_UPDATE_TO_COMPLETE:
                                case CHECKING_FOR_UPDATES:
                                    dfuListener.onUpdateInProgress();
                                    break;
                                case DOWNLOADING:
                                    dfuListener.onDownloading();
                                    break;
                                case UPLOADING:
                                    dfuListener.onUploading();
                                    break;
                                case COMPLETE:
                                    dfuListener.onUpdateComplete();
                                    updateInProgress = false;
                                    break;
                                case FAILED:
                                    dfuListener.onUpdateFailed();
                                    updateInProgress = false;
                                    break;
                            }
                        } else {
                            Utils.loge("DFU  CMBTWrapper: progress listener null");
                            // Without a listener, only the terminal statuses matter, and they
                            // clear the flag.
                            switch (value.getUpdateStatus()) {
                                case COMPLETE:
                                case FAILED:
                                    updateInProgress = false;
                                    break;
                            }
                        }
                    }

                    @Override
                    public void onError(CMBTError error) {
                        // Any error ends the update state before the listener is told, so
                        // reconnect handling resumes even with no listener set.
                        updateInProgress = false;
                        if (dfuListener != null) {
                            dfuListener.onError(error.description());
                        }
                    }
                }, null)));
    }

    /**
     * Returns the subject itself, so each subscriber first gets the current map and then every
     * re-emission.
     */
    public Observable<Map<Metric, VehicleDataModel>> getAllMetricMap() {
        return metricVehicleDataModelMap;
    }

    /**
     * A missing Bluetooth module or missing permission is printed and swallowed; the caller gets
     * no signal that scanning did not start.
     */
    public void startLeScan() {
        Log.d("", "onModuleDiscovered " + "starting ");
        try {
            cmbtAccess.getScanner().scanModules();
        } catch (CMBTService.CMBTErrorNoBTModule cmbtErrorNoBTModule) {
            cmbtErrorNoBTModule.printStackTrace();
        } catch (CMBTService.CMBTErrorNoBTPermission cmbtErrorNoBTPermission) {
            cmbtErrorNoBTPermission.printStackTrace();
        }
    }

    public void stopLeScan() {
        cmbtAccess.getScanner().stopScanningModules();
    }

    /**
     * Replaces any earlier discovery listener on the scanner. Discovered modules and list clears
     * are forwarded, while scan errors are only logged.
     */
    public void setScanListener(LeScanCallbackDummy deviceScanResultModel) {
        cmbtAccess.getScanner().setDiscoveryListener(new CMBTDiscoveryListener() {
            @Override
            public void onModuleDiscovered(CMBTModule cmModule) {
                Utils.logd("onModuleDiscovered: " + cmModule);
                deviceScanResultModel.onLeScan(cmModule);
            }

            @Override
            public void onModulesCleared() {
                deviceScanResultModel.clearList();
            }

            @Override
            public void onError(CMBTError cmbtError) {
                Utils.loge("onModuleDiscovered: " + cmbtError);
            }
        });
    }

    /**
     * Matches names case-insensitively against the Metric constant name, unlike toMetric, which
     * needs an exact match. take(1) completes after the first matching property across all emitted
     * lists. For example, a property named "Range" matches Metric.range here, though toMetric
     * gives null for it.
     */
    private <T extends CMBTProperty> Observable<T> getByMetric(Class<T> clazz, Metric metric) {
        return getAllFor(clazz)
                .flatMapIterable(list -> list)
                .filter(property -> property.getName() != null && property.getName().equalsIgnoreCase(metric.name())).take(1);
    }

    public Observable<Characteristic> getCharacteristicByMetric(Metric metric) {
        return getByMetric(CMBTCharacteristic.class, metric)
                .map(CMBTWrapper::toCharacteristic);
    }

    /**
     * distinct() compares whole lists with equals and passes a list only if no equal list was
     * emitted earlier on this subscription. A repeated repository emission of the same content is
     * therefore dropped.
     */
    private <T extends CMBTProperty> Observable<List<T>> getAllFor(Class<T> clazz) {
        return callFor(clazz)
                .map(list -> list)
                .doOnNext(list -> Utils.logd("KLTest getAllFor 101"))
                .distinct()
                .doOnNext(list -> Utils.logd("KLTest getAllFor 102"))
                .map(list -> list)
                .doOnNext(list -> Utils.logd("KLTest getAllFor 103"));
    }

    /**
     * The log runs when the stream is built, not when it is subscribed. Each true emission of
     * connectedState starts a new repository fetch through flatMap, so every reconnect fetches
     * again.
     */
    private <T extends CMBTProperty> Observable<List<T>> callFor(Class<T> clazz) {
        Utils.logd("callFor " + clazz);
        return isConnected()
                .filter(b -> b)
                .flatMap(b -> getPropertiesForClass(clazz))
                .doOnNext(list -> {
                    if (!charCache.containsKey(clazz)) {
                        charCache.put(clazz, BehaviorSubject.create());
                    }
                    charCache.get(clazz).onNext(list);
                });
    }

    /**
     * Emits on every status change, including false, which callers filter or read once with
     * take(1).
     */
    private Observable<Boolean> isConnected() {
        return connectedState.map(status -> status == CMBTService.CMBTServiceStatus.CONNECTED);
    }

    /**
     * Classes are compared by canonical name. The unchecked casts rely on each repository method
     * returning lists of the matching property type. Any other class yields an error stream. The
     * service value only gates the fetch and is not itself used.
     */
    private <T extends CMBTProperty> Observable<List<T>> getPropertiesForClass(Class<T> clazz) {

        return cmbtAccess.getService().flatMap(new Function<CMBTService, ObservableSource<List<T>>>() {
            @Override
            public ObservableSource<List<T>> apply(CMBTService cmbtService) throws Exception {
                if (Objects.equals(clazz.getCanonicalName(), CMBTCharacteristic.class.getCanonicalName())) {
                    Utils.logd("callForChecked CMBTCharacteristic");
                    return cmbtRepository.getCharacteristics().map(list -> (List<T>) list);
                } else if (Objects.equals(clazz.getCanonicalName(), CMBTSetting.class.getCanonicalName())) {
                    Utils.logd("callForChecked CMBTSetting");
                    return cmbtRepository.getSettings().map(list -> (List<T>) list);
                } else if (Objects.equals(clazz.getCanonicalName(), CMBTMetadata.class.getCanonicalName())) {
                    Utils.logd("callForChecked CMBTMetadata");
                    return cmbtRepository.getMetaData().map(list -> (List<T>) list);
                } else if (Objects.equals(clazz.getCanonicalName(), CMBTDiagnostic.class.getCanonicalName())) {
                    Utils.logd("callForChecked CMBTDiagnostic");
                    return cmbtRepository.getDiagnostics().map(list -> (List<T>) list);
                } else {
                    return Observable.error(new Throwable("Not implmented " + clazz.getCanonicalName()));
                }
            }
        });
    }

    /**
     * Emits one boolean per CONNECTED status: true when the first list arrives within one second
     * and is non-empty, and false on timeout, error or an empty list. For example, a settings list
     * that arrives after 1.5 seconds gives false.
     */
    private Observable<Boolean> hasProperties(Class<? extends CMBTProperty> clazz) {
        return onConnected()
                .flatMap(b -> getAllFor(clazz)
                        .map(list -> !list.isEmpty())
                        .timeout(1, TimeUnit.SECONDS)
                        .onErrorReturnItem(false)
                        .take(1)
                );
    }

    /**
     * Emits true for each CONNECTED status and never emits false.
     */
    private Observable<Boolean> onConnected() {
        return connectedState
                .filter(status -> status == CMBTService.CMBTServiceStatus.CONNECTED)
                .map(status -> true);
    }

    public Observable<Boolean> hasSettings() {
        Utils.logd("hasSettings called");
        return hasProperties(CMBTSetting.class).doOnNext(b -> Utils.logd("hasSettings " + b));
    }

    /**
     * Uses exact double equality. A null value throws when unboxed inside the filter, which
     * arrives as an error. Every state with that value is emitted, and no match completes empty.
     */
    public Observable<State> getMetricStateForValue(Metric metric, Double value) {
        Utils.logd("getMetricStateForValue called");
        return getByMetric(CMBTCharacteristic.class, metric)
                .flatMapIterable(CMBTCharacteristic::getAvailableStates)
                .filter(cmbtPropertyState -> cmbtPropertyState.getValue() == value.doubleValue())
                .map(state -> new State(state.getValue(), state.getName(), state.getImage()))
                .doOnNext(state -> Utils.logd("getMetricStateForValue " + state));
    }

    /**
     * Takes the last index whose value equals currentValue, defaulting to 0, then moves one step
     * forward and wraps at the end. With state values {0, 1, 2}: current 2 gives index 2, then 3
     * wraps to 0, so the result is 0. An unknown current of 5 keeps index 0 and returns 1. With
     * one state, that state's value is always returned.
     */
    public long getNextValueForCharacteristic(Characteristic characteristic, long currentValue) {
        int currentIndex = 0;
        for (int i = 0; i < characteristic.getStates().length; i++) {
            if (characteristic.getStates()[i].getValue() == currentValue) {
                currentIndex = i;
            }
        }
        currentIndex++;
        if (currentIndex == characteristic.getStates().length) {
            currentIndex = 0;
        }
        return characteristic.getStates()[currentIndex].getValue();
    }

    /**
     * Rebuilds and sorts the groups on every settingsCache emission, so the UI follows each value
     * read back from the module.
     */
    public Observable<VehicleSettingsGroup[]> getSettings() {
        Utils.logd("getSettings called");
        return settingsCache
                .map(this::toCMBTSettingsGroupList)
                .map(this::toSettingsGroupArray)
                .map(this::sort)
                .doOnNext(groups -> Utils.logd("getSettings " + groups));
    }

    /**
     * Arrays.asList is backed by the array, so sorting the list reorders the array that is
     * returned.
     */
    private VehicleSettingsGroup[] sort(VehicleSettingsGroup[] metadataList) {
        Collections.sort(Arrays.asList(metadataList), (t1, t2) -> t1.getNameRes().compareTo(t2.getNameRes()));
        return metadataList;
    }

    /**
     * Settings stay in cache order within each group. The HashMap leaves group order unspecified
     * until sort runs.
     */
    private HashMap<String, ArrayList<CMBTSetting>> toCMBTSettingsGroupList(List<CMBTSetting> cmbtSettings) {
        HashMap<String, ArrayList<CMBTSetting>> result = new HashMap<>();
        for (CMBTSetting setting : cmbtSettings) {
            if (!result.containsKey(setting.getGroupId())) {
                result.put(setting.getGroupId(), new ArrayList<>());
            }
            result.get(setting.getGroupId()).add(setting);
        }
        return result;
    }

    /**
     * Each group is given its position in the HashMap iteration, counted from 0, before sorting.
     */
    private VehicleSettingsGroup[] toSettingsGroupArray(HashMap<String, ArrayList<CMBTSetting>> resultStep1) {
        VehicleSettingsGroup[] result = new VehicleSettingsGroup[resultStep1.size()];
        int currentGroupPosition = 0;
        for (Map.Entry<String, ArrayList<CMBTSetting>> settingsGroup : resultStep1.entrySet()) {
            VehicleSetting[] vehicleSettings = new VehicleSetting[settingsGroup.getValue().size()];
            int currentSettingPosition = 0;
            for (CMBTSetting setting : settingsGroup.getValue()) {
                vehicleSettings[currentSettingPosition] = toVehicleSetting(setting);
                currentSettingPosition++;
            }
            VehicleSettingsGroup settingsGroupConverted = toSettingsGroup(currentGroupPosition, settingsGroup.getKey(), vehicleSettings);
            result[currentGroupPosition] = settingsGroupConverted;
            currentGroupPosition++;
        }
        return result;
    }

    /**
     * The group image is always an empty string, and the group name is the group id itself.
     */
    private VehicleSettingsGroup toSettingsGroup(int groupPosition, String key, VehicleSetting[] vSettings) {
        return new VehicleSettingsGroup(
                groupPosition,
                getGroupImage(key),
                getGroupString(key),
                vSettings
        );
    }

    private VehicleSetting toVehicleSetting(CMBTSetting cmbtSetting) {
        Utils.logd("toVehicleSetting : " + cmbtSetting.getValue() + " default : " + cmbtSetting.getDefaultValue());
        return new VehicleSetting(
                cmbtSetting.getName(),
                cmbtSetting.getValue(),
                cmbtSetting.getDefaultValue(),
                cmbtSetting.getMinValue(),
                cmbtSetting.getMaxValue(),
                settingType(cmbtSetting),
                toUnit(cmbtSetting.getUnit())
        );
    }

    /**
     * Only the exact type string "radio_button" gives a radio button; every other type becomes a
     * slider.
     */
    private VehicleSetting.SettingType settingType(CMBTSetting cmbtSetting) {
        if (cmbtSetting.getType().equals("radio_button")) {
            return VehicleSetting.SettingType.radio_button;
        }
        return VehicleSetting.SettingType.slider;
    }

    /**
     * currentProgress is sent as the new value. Only the first matching setting is written,
     * because of take(1). withLatestFrom pairs the setting with the latest service, and a setting
     * that arrives before the service stream has emitted is dropped.
     */
    public void changeSetting(String settingId, int currentProgress) {
        Utils.logd("CMBTWrapper changeSetting " + settingId + " : " + currentProgress);
        disposables.add(getSettingById(settingId)
                .withLatestFrom(cmbtAccess.getService(), (setting, service) -> new Pair<>(service, setting))
                .take(1)
                .subscribe(
                        pair -> pair.first.updateSetting(pair.second, currentProgress, new CMBTListenerWithError<Boolean>() {
                            @Override
                            public void onNext(Boolean aBoolean) {
                                Utils.logd("CMBTWrapper changeSetting, write complete " + aBoolean);
                            }

                            @Override
                            public void onError(CMBTError cmbtError) {
                                Utils.loge("CMBTWrapper changeSetting, write error " + cmbtError);
                            }
                        }))
        );
    }

    /**
     * The setting id is compared with the setting name by exact equals. The stream completes after
     * the first match, or completes empty if no setting has that name.
     */
    private Observable<CMBTSetting> getSettingById(String settingId) {
        return getAllSettings()
                .doOnNext(list -> Utils.logd("CMBTWrapper changeSetting getSettingById 100 " + list.size()))
                .flatMapIterable(list -> list)
                .doOnNext(setting -> Utils.logd("CMBTWrapper changeSetting getSettingById 200 " + setting.getName()))
                .filter(setting -> sameSettingId(setting, settingId))
                .doOnNext(setting -> Utils.logd("CMBTWrapper changeSetting getSettingById 300 " + setting.getName()))
                .take(1)
                .doOnNext(setting -> Utils.logd("CMBTWrapper changeSetting getSettingById 400 " + setting.getName()));
    }

    private boolean sameSettingId(CMBTSetting cmbtSetting, String settingId) {
        return cmbtSetting.getName().equals(settingId);
    }

    private Observable<List<CMBTSetting>> getAllSettings() {
        Utils.logd("CMBTWrapper changeSetting getAllSettings called");
        return getAllFor(CMBTSetting.class)
                .doOnNext(list -> Utils.logd("CMBTWrapper changeSetting getAllSettings " + list));
    }

    public Observable<CMBTCharacteristic> getCMBTCharacteristicByMetric(Metric metric) {
        return getByMetric(CMBTCharacteristic.class, metric);
    }

    /**
     * Resets both the value map and the cache before reading, so values from a previous connection
     * do not linger. Every setting in every emitted list gets a value request, and each reply is
     * merged by updateSettingValue. Later lists trigger fresh requests.
     */
    private void createSettingsModel() {
        Utils.logd("KLTest createSettingsModel 100");
        vehicleSettingsValueModel.setData(new LinkedHashMap<>());
        settingsCache.onNext(new ArrayList<>());
        disposables.add(getAllSettings()
                .doOnNext(list -> Utils.logd("KLTest createSettingsModel 101"))
                .flatMapIterable(list -> list)
                .doOnNext(list -> Utils.logd("KLTest createSettingsModel 102"))
                .withLatestFrom(cmbtAccess.getService()
                        .doOnNext(list -> Utils.logd("KLTest createSettingsModel 103")), (setting, service) -> new Pair<>(setting, service))
                .doOnNext(list -> Utils.logd("KLTest createSettingsModel 104"))
                .subscribe(pair -> {
                    Utils.logd("KLTest createSettingsModel 105");
                    Utils.logd("KLTest createSettingsModel 106");
                    pair.second.requestValueForSetting(
                            pair.first, new CMBTListenerWithError<CMBTSetting>() {
                                @Override
                                public void onNext(CMBTSetting cmbtSetting) {
                                    Utils.logd("KLTest createSettingsModel 107");
                                    Utils.logd("createSettingsModel updateSettingValue with " + cmbtSetting);
                                    updateSettingValue(cmbtSetting);
                                }

                                @Override
                                public void onError(CMBTError cmbtError) {
                                    Utils.loge("KLTest createSettingsModel 108");
                                    Utils.loge("createSettingsModel " + cmbtError);
                                }
                            }
                    );
                }));
    }

    /**
     * A missing value map is replaced with a new one. The value is stored as a long under the
     * setting name, so a later reply for the same name overwrites the earlier one.
     */
    private void updateSettingValue(CMBTSetting newSetting) {
        Utils.logd("KLTest createSettingsModel 200");
        LinkedHashMap<String, Long> currentSettingsValues = vehicleSettingsValueModel.getData();
        Utils.logd("KLTest createSettingsModel 201");
        if (currentSettingsValues == null) {
            Utils.logd("KLTest createSettingsModel 201A");
            currentSettingsValues = new LinkedHashMap<>();
        } else {
            Utils.logd("KLTest createSettingsModel 201B");
        }
        currentSettingsValues.put(newSetting.getName(), (long) newSetting.getValue());

        vehicleSettingsValueModel.setData(currentSettingsValues);

        List<CMBTSetting> existingSettings = settingsCache.getValue();
        Utils.logd("KLTest createSettingsModel 202 : " + existingSettings.size());
        // A cached setting is replaced in place only when both group id and name match; otherwise
        // the new setting is appended and the same list instance is re-emitted. With cache [A in
        // g1, B in g2], a new B in g2 replaces index 1 and the size stays 2, while a new C in g1
        // is appended and the size becomes 3.
        ListIterator<CMBTSetting> iterator = existingSettings.listIterator();
        boolean settingExists = false;
        while (iterator.hasNext()) {
            Utils.logd("KLTest createSettingsModel 203");
            CMBTSetting existingSetting = iterator.next();
            Utils.logd("KLTest createSettingsModel 204 : " + existingSetting);
            if (existingSetting.getGroupId().equals(newSetting.getGroupId())) {
                if (existingSetting.getName().equals(newSetting.getName())) {
                    Utils.logd("KLTest createSettingsModel 205 A");
                    iterator.set(newSetting);
                    settingExists = true;
                    break;
                }
            }
            Utils.logd("KLTest createSettingsModel 205 B");
        }
        if (!settingExists) {
            Utils.logd("KLTest createSettingsModel 206 A");
            existingSettings.add(newSetting);
        } else {
            Utils.logd("KLTest createSettingsModel 206 B");
        }
        Utils.logd("KLTest createSettingsModel 207 Updating Settings Cache " + existingSettings.size() + " val = " + newSetting.getName() + " : " + newSetting.getValue());
        settingsCache.onNext(existingSettings);
    }


    /**
     * Adds a model only for metrics that are missing and keeps existing ones, so held
     * VehicleDataModel references stay live across reconnects. Then, for each characteristic in
     * each list, it requests the value and stores the converted result in that metric's model.
     * Runs from afterInject and from each connected().
     */
    private void createAllMetricMap() {
        for (Metric metric : Metric.values()) {
            if (!metricVehicleDataModelMap.getValue().containsKey(metric)) {
                Map<Metric, VehicleDataModel> currentMap = metricVehicleDataModelMap.getValue();
                currentMap.put(metric, new VehicleDataModel());
                metricVehicleDataModelMap.onNext(currentMap);
            }
        }
        disposables.add(getAllCMBTCharacteristics()
                .flatMapIterable(list -> list)
                .doOnNext(characteristic -> Utils.logd("calling requestValueForCharacteristic for " + characteristic.getName() + " > " + characteristic))
                .withLatestFrom(cmbtAccess.getService(), (characteristic, service) -> new Pair<>(characteristic, service))
                .flatMap(pair -> WrappedCallUtility.<CMBTCharacteristic>callAndWrapListenerWithError(listener -> pair.second.requestValueForCharacteristic(pair.first, listener)))
                .subscribe(cmbtCharacteristic -> {
                    // A name that maps to no Metric gives a null key, which the map never holds,
                    // so that value is logged and dropped.
                    Metric metric = toMetric(cmbtCharacteristic);
                    if (metricVehicleDataModelMap.getValue().containsKey(metric)) {
                        VehicleDataModel vehicleDataModel = metricVehicleDataModelMap.getValue().get(metric);
                        vehicleDataModel.setData(convertValue(cmbtCharacteristic));
                    } else {
                        Utils.loge("Can not set value. metricVehicleDataModelMap does not contain key : " + cmbtCharacteristic.getName());
                    }
                }, getDefaultErrorHandler())
        );
    }

    // Distance and range reported in kilometers are stored in meters
    private Double convertValue(CMBTCharacteristic cmbtCharacteristic) {
        Metric metric = toMetric(cmbtCharacteristic);
        Unit unit = toUnit(cmbtCharacteristic.getUnit());
        double converted = cmbtCharacteristic.getDoubleValue();
        // For example, total_distance reported as 12.5 kilometer is stored as 12500.0. Other
        // metrics in kilometer, and any other unit, pass through unchanged.
        if (unit == Unit.kilometer) {
            if (metric == Metric.total_distance || metric == Metric.range) {
                converted *= 1000;
                return converted;
            }
        }
        return converted;
    }

    /**
     * Only logs. An error reaching this handler still ends the subscription it belongs to.
     */
    private Consumer<? super Throwable> getDefaultErrorHandler() {
        return error -> {
            Utils.loge("Error : " + error);
            error.printStackTrace();
        };
    }

    /**
     * Every list that passes through also updates the writable-names model as a side effect,
     * whichever public method subscribed.
     */
    private Observable<List<CMBTCharacteristic>> getAllCMBTCharacteristics() {
        Observable<List<CMBTCharacteristic>> subscribe = getAllFor(CMBTCharacteristic.class)
                .doOnNext(this::populateWriteModel);

        return subscribe;
    }

    /**
     * Appends the names of writable characteristics without duplicates. Names already present are
     * never removed, even when a later list lacks them.
     */
    private void populateWriteModel(List<CMBTCharacteristic> list) {
        List<String> updateWriteModel = writableBluetoothCharacteristicModel.getData();
        for (CMBTCharacteristic characteristic : list) {
            if (characteristic.getAccessType() == CMBTProperty.CMAccessType.CMAccessTypeReadWrite || characteristic.getAccessType() == CMBTProperty.CMAccessType.CMAccessTypeWriteOnly) {
                String name = characteristic.getName();
                if (!updateWriteModel.contains(name)) {
                    updateWriteModel.add(name);
                }
            }
        }
        writableBluetoothCharacteristicModel.setData(updateWriteModel);
    }

    /**
     * Maps each emitted list into a new list of Characteristic, one element per library
     * characteristic, keeping the order.
     */
    public Observable<List<Characteristic>> getAllCharacteristics() {
        Utils.logd("getAllCharacteristics called");
        return getAllCMBTCharacteristics()
                .map(list -> {
                    List<Characteristic> result = new ArrayList<>();
                    for (CMBTCharacteristic cmbtCharacteristic : list) {
                        result.add(toCharacteristic(cmbtCharacteristic));
                    }
                    return result;
                })
                .doOnNext(list -> Utils.logd("getAllCharacteristics " + list));
    }

    public Observable<Boolean> hasDiagnostics() {
        Utils.logd("hasDiagnostics called");
        return hasProperties(CMBTDiagnostic.class).doOnNext(b -> Utils.logd("hasDiagnostics " + b));
    }

    /**
     * Each service emission starts one write. The listener forwards the result or the error into
     * the wrapping stream, and an error ends it.
     */
    public Observable<Boolean> writeValue(long nextValue, CMBTCharacteristic characteristic) {
        return cmbtAccess.getService()
                .flatMap(service -> WrappedCallUtility.<Boolean>callAndWrapListenerWithError(
                        emitter -> service.updateCharacteristic(characteristic, nextValue, new CMBTListenerWithError<Boolean>() {
                            @Override
                            public void onNext(Boolean aBoolean) {
                                emitter.onNext(aBoolean);
                            }

                            @Override
                            public void onError(CMBTError cmbtError) {
                                emitter.onError(cmbtError);
                            }
                        })
                ))
                .doOnNext(b -> Utils.logd("Lights 220"));
    }

    /**
     * Despite the parameter name, any metric is accepted and passed to get.
     */
    public com.valberex.architecture.component.shared.observable.Observable getObs(Metric range) {
        return StandinUtils.rxToObs(get(range));
    }

    /**
     * Skips maps that have no model for the metric. Each map re-emission emits the same model
     * instance again.
     */
    public Observable<VehicleDataModel> get(Metric metric) {
        return getAllMetricMap()
                .filter(map -> map.get(metric) != null)
                .map(map -> map.get(metric));
    }

    /**
     * Each service emission triggers one library call, wrapped as an observable of its answer.
     */
    public Observable<String> getBleVersion() {
        return cmbtAccess.getService()
                .flatMap(service -> WrappedCallUtility.callAndWrapListener(service::getBleVersion));
    }

    public Observable<String> getFmType() {
        return cmbtAccess.getService()
                .flatMap(service -> WrappedCallUtility.callAndWrapListener(service::getFirmwareType));
    }

    public Observable<String> getVehicleType() {
        return cmbtAccess.getService()
                .flatMap(service -> WrappedCallUtility.callAndWrapListener(service::getVehicleType));
    }

    /**
     * Synchronous check, true only while the last status was CONNECTED.
     */
    public boolean getBluetoothState() {
        return this.connectedState.hasValue() &&
                this.connectedState.getValue() == CMBTService.CMBTServiceStatus.CONNECTED;
    }

    /**
     * Returns an empty string for every key.
     */
    private String getGroupImage(String key) {
        return "";
    }

    private String getGroupString(String key) {
        return key;
    }

    /**
     * Each call sends one updateSetting per cached setting, each after the previous write
     * answered (settings share registers). With an empty cache, nothing is written.
     */
    public void restoreSettingsDefaults() {
        // combineLatest with take(1) on both sides pairs the first service with the cache contents
        // at subscribe time, so settings added to the cache later are not restored by this call.
        // An error from any write ends the chain, and the settings after it are not written.
        disposables.add(Observable.combineLatest(
                cmbtAccess.getService().take(1),
                settingsCache.take(1),
                (service, settings) -> new Pair<>(service, settings))
                .flatMap(pair -> Observable.fromIterable(pair.second).concatMap(setting -> WrappedCallUtility.<Boolean>callAndWrapListenerWithError(listener ->
                        pair.first.updateSetting(setting, setting.getDefaultValue(), listener)
                ).take(1)))
                .subscribe(
                        b -> Utils.logd("restoreSettingsDefaults success : " + b),
                        e -> Utils.loge("restoreSettingsDefaults error : " + e)
                )
        );
    }

    /**
     * Receives firmware-update progress from startUpdate; onError gets the error's description
     * text.
     */
    public interface DfuProgressListener {
        void onUpdateInProgress();

        void onUpdateComplete();

        void onDownloading();

        void onUploading();

        void onUpdateFailed();

        void onError(final String errorMessage);
    }

    /**
     * Receives each module found by the scanner and each clear of the discovered list, through the
     * listener installed by setScanListener.
     */
    public interface LeScanCallbackDummy {

        void onLeScan(CMBTModule cmbtModule);

        void clearList();
    }
}
