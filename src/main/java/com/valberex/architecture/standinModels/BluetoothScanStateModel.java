/*
 * Boolean model for the Bluetooth scan flag, starting false, with no bindings and no reaction to
 * changes.
 */
package com.valberex.architecture.standinModels;

import com.valberex.architecture.component.shared.model.SmartModel;

public class BluetoothScanStateModel extends SmartModel<Boolean> {

	@Override
	protected Boolean getInitialData() {
		return false;
	}

	@Override
	protected void createBindings() {
	}

	@Override
	public void onDataChanged() {
	}

	@Override
	protected Boolean clone(Boolean model) {
		return model;
	}

}
