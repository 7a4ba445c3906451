/*
 * Keeps a list of data listeners without duplicates, calls every listener on notifyDataChanged,
 * and reports each add or remove to count listeners as an old-size and new-size pair.
 */
package com.valberex.architecture.component.shared.observable;

import java.util.ArrayList;
import java.util.List;

public abstract class Observable {

	private final List<ObservableListener> listeners = new ArrayList<>();
	private final List<ObservableListenerCountListener> listenerCountListeners = new ArrayList<>();

	public void addListener(ObservableListener listener) {
		int oldSize = listeners.size();
		if (!listeners.contains(listener)) {
			listeners.add(listener);
		}
		// Count listeners are called even when the size did not change, for example on a duplicate
		// add, with oldSize equal to newSize.
		notifyListenerCountChanged(oldSize, listeners.size());
	}

	private void notifyListenerCountChanged(int oldSize, int newSize) {
		for (ObservableListenerCountListener listenerCountListener : listenerCountListeners) {
			listenerCountListener.onListenerCountChanged(oldSize, newSize);
		}
	}

	public void removeListener(ObservableListener listener) {
		int oldSize = listeners.size();
		listeners.remove(listener);
		// Removing a listener that is absent still notifies count listeners, with equal sizes.
		notifyListenerCountChanged(oldSize, listeners.size());
    }

	protected void notifyDataChanged() {
		// Iterating over an array copy lets listeners add or remove listeners during notification
		// without a ConcurrentModificationException.
		for (ObservableListener listener : listeners.toArray(new ObservableListener[listeners.size()])) {
			listener.onDataChanged();
		}
	}

	public void addListenerCountListener(ObservableListenerCountListener listenerCountListener) {
		if(!listenerCountListeners.contains(listenerCountListener)) {
			listenerCountListeners.add(listenerCountListener);
		}
	}

	public int getListenerCount() {
		return listeners.size();
	}
}
