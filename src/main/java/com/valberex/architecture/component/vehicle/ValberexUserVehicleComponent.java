/*
 * Keeps the vehicle models in step with the user's selected vehicle and with the Bluetooth
 * wrapper. bindModels registers two listeners. One copies the selected vehicle's nested data into
 * the cloud-data model, or clears that model. The other asks the wrapper to connect to the
 * vehicle's chip id when the vehicle model has data and the has-observers model reports true.
 * afterInject runs once injection is done and adds a pass-through filter on the voltage metric.
 * That filter logs an analytics event when a zero reading is still zero three seconds later. The
 * disconnect timer disposable is state shared across calls of the connection listener.
 */
package com.valberex.architecture.component.vehicle;


import com.valberex.architecture.Utils;
import com.valberex.architecture.cmbtWrapper.CMBTWrapper;
import com.valberex.architecture.component.shared.component.BaseComponent;
import com.valberex.architecture.component.shared.observable.ObservableListener;
import com.valberex.architecture.component.user.repository.domain.UserVehicle;
import com.valberex.architecture.component.user.repository.model.UserVehicleModel;
import com.valberex.architecture.component.vehicle.model.VehicleCloudDataModel;
import com.valberex.architecture.component.vehicle.model.VehicleDataModelHasObserversModel;
import com.valberex.architecture.standinModels.Metric;
import com.google.firebase.analytics.FirebaseAnalytics;

import io.reactivex.Observable;
import io.reactivex.disposables.Disposable;
import io.reactivex.disposables.Disposables;

import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.TimeUnit;

import org.androidannotations.annotations.AfterInject;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EBean;

@EBean
public class ValberexUserVehicleComponent extends BaseComponent {

    @Bean
    UserVehicleModel userVehicleModel;

    @Bean
    VehicleCloudDataModel vehicleCloudDataModel;

    @Bean
    VehicleDataModelHasObserversModel vehicleDataModelHasObserversModel;

    @Bean
    CMBTWrapper cmbtWrapper;

    private FirebaseAnalytics firebase;

    /**
     * Mirrors the vehicle's nested data into the cloud-data model. A missing vehicle and a vehicle
     * whose data is null both clear the model, so no data is left behind after the vehicle goes
     * away.
     */
    private final ObservableListener cloudDataBinder = new ObservableListener() {
        @Override
        public void onDataChanged() {
            if (userVehicleModel.isDataAvailable() && userVehicleModel.getData().getData() != null) {
                vehicleCloudDataModel.setData(userVehicleModel.getData().getData());
            } else {
                vehicleCloudDataModel.clear();
            }
        }
    };
    /**
     * Starts out disposed, so the first idle pass in the connection listener sees isDisposed() as
     * true and starts a timer. Calling dispose() on an already disposed handle does nothing.
     */
    private Disposable disconnectTimerDisposable = Disposables.disposed();

    @AfterInject
    @Override
    protected void afterInject(){
        super.afterInject();
        // Fetched here rather than at field initialisation because context is only assigned once
        // injection has run.
        firebase = FirebaseAnalytics.getInstance(context);
        // A zero voltage that persists for 3 seconds is reported as a startup I2C failure
        cmbtWrapper.get(Metric.voltage)
                .subscribe(voltageModel -> voltageModel.addModelFilter(voltage -> {
                    // Only an exact zero starts the check, and each zero reading schedules its own
                    // one-shot Timer.
                    if (voltage != null && voltage == 0) {
                        Timer t = new Timer();
                        t.schedule(new TimerTask() {
                            @Override
                            public void run() {
                                // Cancelling inside run lets the Timer's thread end once this
                                // single task has fired.
                                t.cancel();
                                cmbtWrapper.get(Metric.voltage).subscribe(voltageModel -> {
                                    Double stillVoltage = voltageModel.getData();
                                    // Re-reads the latest value instead of trusting the reading
                                    // that started the timer. For example, 0 at t=0 followed by
                                    // 12.4 at t=3s logs nothing.
                                    if (stillVoltage != null && stillVoltage == 0) {
                                        firebase.logEvent("startup_I2C_failure", null);
                                    }
                                });
                            }
                        }, 3000);
                    }
                    // Returns the reading unchanged, so values pass through this filter exactly as
                    // they arrived.
                    return voltage;
                }));
    }

    /**
     * Chooses between connecting and idling each time either bound model changes.
     */
    private final ObservableListener bluetoothConnectionRequestVehicleChipIdBinder = new ObservableListener() {
        @Override
        public void onDataChanged() {
            if (userVehicleModel.isDataAvailable() && vehicleDataModelHasObserversModel.getData()) {
                UserVehicle uv = userVehicleModel.getData();
                Utils.logd("bluetoothConnectionRequestVehicleChipIdBinder uv = " + uv);
                if (uv.getChipId() != null) {
                    cmbtWrapper.setVehicleChipIdConnect(uv.getChipId(), uv.getName());
                } else {
                    Utils.loge("Can not setVehicleChipId uv.getChipId is null");
                }
                // Once a connect request has been made, or a null chip id has been logged, any
                // pending idle timer is cancelled.
                disconnectTimerDisposable.dispose();
            } else if (!userVehicleModel.isDataAvailable()) {
                Utils.logd("accept: disonnecting");
                disconnectTimerDisposable.dispose();
            } else {
                // The vehicle is present but nothing is observing its data. A three-minute timer
                // starts only if none is running, so repeated changes do not restart the
                // countdown.
                if (disconnectTimerDisposable.isDisposed()) {
                    disconnectTimerDisposable = Observable.timer(3, TimeUnit.MINUTES).subscribe(l -> Utils.logd("accept: disonnecting."));
                }
            }
        }
    };

    @Override
    protected void bindModels() {
        // Both models feed one listener, so a change in either one re-evaluates the connect
        // decision.
        bind(new com.valberex.architecture.component.shared.observable.Observable[]{userVehicleModel, vehicleDataModelHasObserversModel},
                bluetoothConnectionRequestVehicleChipIdBinder);
        bind(userVehicleModel, cloudDataBinder);
    }
}
