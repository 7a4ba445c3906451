/*
 * Base fragment for a vehicle screen that leaves itself when a shared close request holds true.
 * Each resume starts a one-second RxJava timer that fires on the main thread and runs the listener
 * once. If the request is set, the listener presses back on the host activity and clears the
 * request. Pausing disposes the timer, so the check only runs if the screen stays resumed for that
 * second.
 */
package com.valberex.architecture.fragment.vehicle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.valberex.architecture.Utils;
import com.valberex.architecture.activity.firmwareUpdate.CloseVehicleScreenModel;
import com.valberex.architecture.cmbtWrapper.CMBTWrapper;
import com.valberex.architecture.component.shared.observable.ObservableListener;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;

import java.util.concurrent.TimeUnit;

public class VehicleFragment extends Fragment {
	CMBTWrapper cmbtWrapper;
	/**
	 * Subclasses must assign this before the first resume, because the listener reads it with no
	 * null check.
	 */
	protected CloseVehicleScreenModel closeVehicleScreenModel;

	/**
	 * Leaves the vehicle screen once the close request is set, then resets it.
	 */
	private final ObservableListener afterUpdateWaitBinder = new ObservableListener() {
		@Override
		public void onDataChanged() {
			if(closeVehicleScreenModel.isDataAvailable() && closeVehicleScreenModel.getData()){
				FragmentActivity activity = getActivity();
				if(activity != null && activity.getSupportFragmentManager() != null && !activity.isFinishing() && !activity.isDestroyed()) {
					Utils.logd("BACKTEST calling with activity : " + getActivity());
					getActivity().onBackPressed();
					// The request is cleared only after navigating back, so it stays pending when
					// the activity was gone or finishing.
					closeVehicleScreenModel.setData(false);
				}
			}
		}
	};

	private Disposable disp;

	@Override
	public void onPause() {
		super.onPause();
		// Cancels a timer that has not fired yet, so a paused screen does not navigate back.
		disp.dispose();
	}

	@Override
	public void onResume() {
		super.onResume();
		// check the close request once, one second after resuming
		disp = Observable.timer(1, TimeUnit.SECONDS)
				.observeOn(AndroidSchedulers.mainThread())
				.subscribe((l) -> afterUpdateWaitBinder.onDataChanged());
	}
}
