/*
 * Boolean model for the Bluetooth authentication flag, starting false; clone returns the same
 * immutable Boolean.
 */
package com.valberex.architecture.standinModels;

import com.valberex.architecture.component.shared.model.Model;

public class BluetoothAuthenticationStateModel extends Model<Boolean> {

	@Override
	protected Boolean getInitialData() { return false; }

	@Override
	protected Boolean clone(Boolean model) {
		return model;
	}
}
