package com.valberex.architecture.standinModels;

import com.valberex.architecture.component.shared.observable.Observable;
import com.valberex.architecture.component.shared.observable.ObservableListener;

import io.reactivex.disposables.CompositeDisposable;

public class StandinUtils {
	/**
	 * Shared by every adapter this class creates.
	 */
	static CompositeDisposable disposables = new CompositeDisposable();

	/**
	 * Wraps an Rx stream as a listener-style Observable. Each added listener gets its own
	 * subscription and is told of every emission; the value itself is ignored.
	 */
	public static Observable rxToObs(io.reactivex.Observable<VehicleDataModel> vehicleDataModelObservable) {
		return new Observable() {
			@Override
			public void addListener(ObservableListener listener) {
				super.addListener(listener);
				disposables.add(vehicleDataModelObservable.subscribe(vehicleDataModel -> listener.onDataChanged()));
			}
		};
	}
}
