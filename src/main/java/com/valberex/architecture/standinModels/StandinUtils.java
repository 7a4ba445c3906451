/*
 * Adapts an RxJava stream of vehicle data models to the app's own Observable listener interface.
 * Each added listener gets its own subscription, which calls onDataChanged for every emitted
 * model. Subscriptions are tracked per listener in a map and also in a static CompositeDisposable
 * shared by all adapters.
 */
package com.valberex.architecture.standinModels;

import com.valberex.architecture.component.shared.observable.Observable;
import com.valberex.architecture.component.shared.observable.ObservableListener;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;

import java.util.HashMap;
import java.util.Map;

public class StandinUtils {
	static CompositeDisposable disposables = new CompositeDisposable();

	public static Observable rxToObs(io.reactivex.Observable<VehicleDataModel> vehicleDataModelObservable) {
		return new Observable() {
			private final Map<ObservableListener, Disposable> subscriptions = new HashMap<>();

			@Override
			public void addListener(ObservableListener listener) {
				super.addListener(listener);
				Disposable subscription = vehicleDataModelObservable.subscribe(vehicleDataModel -> listener.onDataChanged());
				disposables.add(subscription);
				// Adding the same listener twice subscribes twice, but the map keeps only the
				// later subscription.
				subscriptions.put(listener, subscription);
			}

			@Override
			public void removeListener(ObservableListener listener) {
				super.removeListener(listener);
				// Removing a subscription from the CompositeDisposable also disposes it, so the
				// listener stops getting updates; an unknown listener is ignored.
				Disposable subscription = subscriptions.remove(listener);
				if (subscription != null) {
					disposables.remove(subscription);
				}
			}
		};
	}
}
