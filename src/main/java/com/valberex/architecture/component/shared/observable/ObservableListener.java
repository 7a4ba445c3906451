/*
 * Carries no data; the listener reads the model itself when called.
 */
package com.valberex.architecture.component.shared.observable;

public interface ObservableListener {

	void onDataChanged();
}
