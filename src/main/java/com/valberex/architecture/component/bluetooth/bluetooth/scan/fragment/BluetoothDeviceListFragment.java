/*
 * Runs a screen that lists nearby Bluetooth devices and keeps its controls in step with shared
 * models for radio, location services, scan progress and scan results. Each ObservableListener
 * field reads the current values of the models it needs and pushes one show/hide decision, or the
 * device list, to the presenter. bindModels attaches each listener to its models, so a change to
 * any input reruns that decision. User actions come back through the
 * BluetoothDeviceListViewListener methods: a picked device goes to the host listener only when a
 * network is connected, refresh restarts the scan, and the enable actions turn on the adapter or
 * open location settings.
 */
package com.valberex.architecture.component.bluetooth.bluetooth.scan.fragment;

import android.annotation.SuppressLint;
import android.bluetooth.BluetoothManager;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.provider.Settings;

import com.valberex.architecture.component.location.model.LocationServicesStateModel;
import com.valberex.architecture.component.shared.BaseControllerFragment;
import com.valberex.architecture.component.shared.observable.Observable;
import com.valberex.architecture.component.shared.observable.ObservableListener;
import com.valberex.architecture.standinModels.BluetoothRadioStateModel;
import com.valberex.architecture.standinModels.BluetoothScanStateModel;
import com.valberex.architecture.standinModels.DeviceScanResultModel;
import com.valberex.bluetooth.library.CMBTModule;
import com.google.firebase.analytics.FirebaseAnalytics;

import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.SystemService;

import java.util.List;
import java.util.Objects;

/**
 * Instances are made through BluetoothDeviceListFragment_.builder(), whose subclass fills the
 * injected fields before afterInject runs.
 */
@EFragment
public class BluetoothDeviceListFragment extends BaseControllerFragment<BluetoothDeviceListFragmentListener, BluetoothDeviceListViewPresenter>
        implements BluetoothDeviceListViewListener {

    @Bean
    BluetoothRadioStateModel bluetoothRadioStateModel;
    @Bean
    LocationServicesStateModel locationServicesStateModel;
    @SystemService
    BluetoothManager bluetoothManager;
    @Bean
    DeviceScanResultModel deviceScanResultModel;
    @Bean
    BluetoothScanStateModel bluetoothScanStateModel;

    /**
     * Null until afterInject runs, so onDeviceSelected depends on injection having finished.
     */
    private FirebaseAnalytics firebase;

    private final ObservableListener noVehiclesViewBinder = new ObservableListener() {
        @Override
        public void onDataChanged() {
            // The message shows only when no scan is running and there are no results. For
            // example, a finished scan with 0 devices shows it, while a running scan hides it even
            // if the list is still empty.
            if (!bluetoothScanStateModel.getData() && (!deviceScanResultModel.isDataAvailable() || deviceScanResultModel.getData().size() == 0)) {
                getPresenter().showNoVehiclesFound();
            } else {
                getPresenter().hideNoVehiclesFound();
            }
        }
    };

    private final ObservableListener enableLocationServicesButtonStateBinder = new ObservableListener() {
        @Override
        public void onDataChanged() {
            if (locationServicesStateModel.getData()) {
                getPresenter().hideEnableLocationServiceButton();
            } else {
                getPresenter().showEnableLocationServiceButton();
            }
        }
    };

    private final ObservableListener bluetoothDeviceListStateBinder = new ObservableListener() {
        @Override
        public void onDataChanged() {
            // The list needs both inputs on: if either location services or the radio is off, the
            // list is hidden.
            if (locationServicesStateModel.getData() && bluetoothRadioStateModel.getData()) {
                getPresenter().showBluetoothDevicesList();
            } else {
                getPresenter().hideBluetoothDevicesList();
            }
        }
    };

    private final ObservableListener enableBluetoothButtonStateBinder = new ObservableListener() {
        @Override
        public void onDataChanged() {
            if (bluetoothRadioStateModel.getData()) {
                getPresenter().hideEnableBluetoothButton();
            } else {
                getPresenter().showEnableBluetoothButton();
            }
        }
    };

    private final ObservableListener bluetoothScanViewStateBinder = new ObservableListener() {
        @Override
        public void onDataChanged() {
            if (bluetoothScanStateModel.getData()) {
                getPresenter().showLoading();
            } else {
                getPresenter().hideLoading();
            }
        }
    };

    private final ObservableListener nearbyBluetoothDeviceBinder = new ObservableListener() {
        @Override
        public void onDataChanged() {
            // Each change replaces the presenter's whole list with the model's current results
            // instead of adding to it.
            getPresenter().setData((List) deviceScanResultModel.getData());
        }
    };

    @Override
    protected void afterInject() {
        super.afterInject();
        // requireContext works here because afterInject is called from the subclass's onCreate,
        // while the fragment is attached.
        firebase = FirebaseAnalytics.getInstance(requireContext());
    }

    @Override
    protected void bindModels() {
        bind(deviceScanResultModel, nearbyBluetoothDeviceBinder);
        bind(bluetoothScanStateModel, bluetoothScanViewStateBinder);
        bind(bluetoothRadioStateModel, enableBluetoothButtonStateBinder);
        // The array form puts one listener on both models, so the combined condition is checked
        // again when either of them changes.
        bind(new Observable[]{locationServicesStateModel, bluetoothRadioStateModel}, bluetoothDeviceListStateBinder);
        bind(locationServicesStateModel, enableLocationServicesButtonStateBinder);
        bind(new Observable[]{bluetoothScanStateModel, deviceScanResultModel}, noVehiclesViewBinder);
    }

    @Override
    public void onDeviceSelected(CMBTModule device) {
        // The event is logged before the connectivity check, so it is recorded even when the pick
        // is then refused as offline.
        firebase.logEvent("vehicle_pairing_started", null);
        if (isNetworkOnline()) {
            getListener().onNearbyBluetoothDeviceSelected(device);
        } else {
            // When offline, the host listener is not called and the user only gets the presenter's
            // notice.
            getPresenter().notifyNoInternetConnection();
        }
    }

    // Checks whether the mobile (0) or Wi-Fi (1) network is connected
    @SuppressLint("MissingPermission")
    private boolean isNetworkOnline() {
        boolean status = false;
        try {
            // If the fragment is detached, requireNonNull throws, and the catch turns that into
            // false.
            ConnectivityManager cm = (ConnectivityManager) Objects.requireNonNull(getActivity())
                    .getSystemService(Context.CONNECTIVITY_SERVICE);
            // Wi-Fi is queried only when the mobile network is not connected; if either one is
            // connected the result is true.
            NetworkInfo netInfo = Objects.requireNonNull(cm).getNetworkInfo(0);
            if (netInfo != null && netInfo.getState() == NetworkInfo.State.CONNECTED) {
                status = true;
            } else {
                netInfo = cm.getNetworkInfo(1);
                if (netInfo != null && netInfo.getState() == NetworkInfo.State.CONNECTED)
                    status = true;
            }
        } catch (Exception e) {
            e.printStackTrace();
            // Any failure counts as offline, so the caller shows the no-internet notice.
            return false;
        }
        return status;
    }

    @Override
    public void onRefreshRequested() {
        deviceScanResultModel.restartScan();
    }

    @Override
    public void enableBluetooth() {
        // getAdapter returns null on hardware without Bluetooth, and in that case the presenter
        // reports it instead of enabling anything.
        if (bluetoothManager.getAdapter() != null) {
            bluetoothManager.getAdapter().enable();
        } else {
            getPresenter().notifyBluetoothNotAvailable();
        }
    }

    @Override
    public void enableLocation() {
        Intent myIntent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
        // Throws if the fragment has no context, so this must only be called while it is attached.
        Objects.requireNonNull(getContext()).startActivity(myIntent);
    }
}
