/*
 * Boolean model that tracks whether the Bluetooth adapter is on. After injection it reads the
 * adapter state once. It then registers a receiver for adapter state broadcasts and updates the
 * value on each change. Off, turning on, turning off and no adapter all read as false.
 */
package com.valberex.architecture.standinModels;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.valberex.architecture.component.shared.model.SmartModel;

public class BluetoothRadioStateModel extends SmartModel<Boolean> {

	BluetoothManager bluetoothManager;
	Context context;

	@Override
	protected void afterInject() {
		super.afterInject();

		// A device without Bluetooth has a null adapter, so the value stays false.
		setData(bluetoothManager.getAdapter() != null && bluetoothManager.getAdapter().getState() == BluetoothAdapter.STATE_ON);
		registerBluetoothRadioStateBroadcastReceiver();
	}

	@Override
	protected Boolean getInitialData() {
		return false;
	}

	private void registerBluetoothRadioStateBroadcastReceiver() {
		context.registerReceiver(new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				// A missing extra defaults to 0, which is not STATE_ON, so it reads as off.
				final int state = intent.getIntExtra(BluetoothAdapter.EXTRA_STATE, 0);
				setData(state == BluetoothAdapter.STATE_ON);
			}
		}, new IntentFilter(BluetoothAdapter.ACTION_STATE_CHANGED));
	}

	@Override
	protected Boolean clone(Boolean model) {
		return model;
	}

	@Override
	protected void createBindings() {

	}

	@Override
	public void onDataChanged() {

	}
}
