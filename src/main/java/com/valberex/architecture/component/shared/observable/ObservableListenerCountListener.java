/*
 * Receives an observable's listener count before and after a change.
 */
package com.valberex.architecture.component.shared.observable;

public interface ObservableListenerCountListener {

	void onListenerCountChanged(int oldSize, int newSize);
}
