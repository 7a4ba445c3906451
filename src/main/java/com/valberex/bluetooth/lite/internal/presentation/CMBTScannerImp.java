/*
 * Forwards module scanning to the injected ScanInteractor, and only does so when the app holds
 * coarse or fine location permission. The scanInteractor and logger fields stay null until
 * inject(AppComponent) runs, so inject must be called before any scan or listener method.
 */
package com.valberex.bluetooth.lite.internal.presentation;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;

import androidx.core.content.ContextCompat;

import com.valberex.bluetooth.lite.CMBTDiscoveryListener;
import com.valberex.bluetooth.lite.CMBTScanner;
import com.valberex.bluetooth.lite.CMBTService;
import com.valberex.bluetooth.lite.internal.interactor.ScanInteractor;
import com.valberex.bluetooth.lite.internal.system.CMBTLogger;
import com.valberex.bluetooth.lite.internal.system.Injectable;
import com.valberex.bluetooth.lite.internal.system.Util;
import com.valberex.bluetooth.lite.internal.system.injection.AppComponent;

import javax.inject.Inject;

public class CMBTScannerImp implements CMBTScanner, Injectable<AppComponent> {
    private final Context context;
 
    @Inject
	ScanInteractor scanInteractor;
	@Inject
	CMBTLogger logger;


    public CMBTScannerImp(Context context) {
        this.context = context;
    }

	@Override
	public void scanModules() {
		// Without either permission the scan is not started. Only a log entry records why, and the
		// caller gets no callback.
		if (!haveLocationPermission()) {
			logger.errorExternal("Need ACCESS_COARSE_LOCATION or ACCESS_FINE_LOCATION permission to scan modules");
			return;
		}
		scanInteractor.startLeScan();
	}

	@Override
	public void stopScanningModules() {
		scanInteractor.stopLeScan();
	}

	@Override
	public void inject(AppComponent component) {
		component.inject(this);
	}

	private boolean haveLocationPermission(){
        // Either permission on its own is enough.
        return  checkPermission(Manifest.permission.ACCESS_COARSE_LOCATION) ||
				checkPermission(Manifest.permission.ACCESS_FINE_LOCATION) ;
	}

	private boolean checkPermission(String permission) {
		if (ContextCompat.checkSelfPermission(context, permission) ==
				PackageManager.PERMISSION_GRANTED) {
			return true;
		}

		return false;
	}

    @Override
    public void addDiscoveryListener(CMBTDiscoveryListener listener) {
		// The permission check comes first: with no location permission, only that error is sent,
		// even if Bluetooth is also off. In every case the listener is still registered below.
		if (!haveLocationPermission()) {
			listener.onError(new CMBTService.CMBNoLocationPermissionError());
		}else if(!Util.bluetoothEnabled()){
			listener.onError(new CMBTService.CMBTBluetoothOffError());
		}

        scanInteractor.addDiscoveryListener(listener);
    }

    @Override
    public void removeDiscoveryListener() {
        scanInteractor.removeDiscoveryListener();
    }
}
