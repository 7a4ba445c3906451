/*
 * Drives a vehicle dashboard screen: it listens to Bluetooth, trip recording, navigation, pairing
 * and cloud models and pushes formatted text and button states into its presenter. bindModels
 * attaches ObservableListener binders to those models, then subscribes to the metric map from
 * cmbtWrapper and picks a binder for each metric; binders read current values and call presenter
 * methods. Taps come back through VehicleDataViewListener, and for lights and assist level the
 * next value is computed by vehicleConfigModel and written through cmbtWrapper. Rx subscriptions
 * are handed to addDisposable, and a Timer refreshes the clock every second from onResume until
 * onStop.
 */
package com.valberex.architecture.component.vehicle.fragment;

import android.bluetooth.BluetoothManager;
import android.os.Bundle;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.valberex.arch.dagger.DaggerHelpersKt;
import com.valberex.arch.fragment.vehicleDataFragment.Enabled;
import com.valberex.arch.fragment.vehicleDataFragment.NotSupported;
import com.valberex.arch.fragment.vehicleDataFragment.ParameterStatus;
import com.valberex.arch.fragment.vehicleDataFragment.VehicleDataViewModel;
import com.valberex.arch.usecase.VehicleLockStatusUseCase;
import com.valberex.architecture.R;
import com.valberex.architecture.Utils;
import com.valberex.architecture.cmbtWrapper.CMBTWrapper;
import com.valberex.architecture.component.bluetooth.dataparser.ValberexUserVehicleDataParserComponent;
import com.valberex.architecture.component.bluetooth.dataparser.model.WritableBluetoothCharacteristicModel;
import com.valberex.architecture.component.navigation.model.NavigationInfoModel;
import com.valberex.architecture.component.navigation.model.NavigationStateModel;
import com.valberex.architecture.component.network.HeaderHelper;
import com.valberex.architecture.component.network.model.NetworkStateModel;
import com.valberex.architecture.component.network.network.GetRequest;
import com.valberex.architecture.component.network.network.VolleyHandler;
import com.valberex.architecture.component.shared.BaseControllerFragment;
import com.valberex.architecture.component.shared.observable.Observable;
import com.valberex.architecture.component.shared.observable.ObservableListener;
import com.valberex.architecture.component.triprecording.model.TripRecordingModel;
import com.valberex.architecture.component.triprecording.model.TripRecordingStateModel;
import com.valberex.architecture.component.user.repository.domain.VehicleCloudData;
import com.valberex.architecture.component.user.repository.model.SessionModel;
import com.valberex.architecture.component.user.repository.model.UserVehicleModel;
import com.valberex.architecture.component.vehicle.model.VehicleCloudDataModel;
import com.valberex.architecture.standinModels.BluetoothAuthenticationStateModel;
import com.valberex.architecture.standinModels.BluetoothConnectionFailedStateModel;
import com.valberex.architecture.standinModels.BluetoothRadioStateModel;
import com.valberex.architecture.standinModels.Characteristic;
import com.valberex.architecture.standinModels.Metric;
import com.valberex.architecture.standinModels.VehicleConfigModel;
import com.valberex.architecture.standinModels.VehicleDataModel;
import com.valberex.architecture.view.vehicledata.VehicleDataView;
import com.valberex.bluetooth.library.CMBTCharacteristic;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.Timer;
import java.util.TimerTask;

public class VehicleDataFragment extends
		BaseControllerFragment<VehicleDataFragmentListener, VehicleDataViewPresenter> implements
		VehicleDataViewListener {

	/**
	 * None of these collaborators is assigned in the shown code, yet bindModels, the binders and
	 * the click handlers dereference them, so they must hold values before bindModels runs.
	 */
	HeaderHelper headerHelper;
	VehicleConfigModel vehicleConfigModel;
	VolleyHandler volleyHandler;
	BluetoothAuthenticationStateModel bluetoothAuthenticationStateModel;
	BluetoothConnectionFailedStateModel bluetoothConnectionFailedModel;
	BluetoothRadioStateModel bluetoothRadioStateModel;
	BluetoothManager bluetoothManager;
	TripRecordingModel tripRecordingModel;
	TripRecordingStateModel tripRecordingStateModel;
	NavigationStateModel navigationStateModel;
	NavigationInfoModel navigationInfoModel;
	ReconnectNotificationHelper reconnectNotificationHelper;
	UserVehicleModel userVehicleModel;
	VehicleCloudDataModel vehicleCloudDataModel;
	NetworkStateModel networkStateModel;
	CMBTWrapper cmbtWrapper;
	ValberexUserVehicleDataParserComponent userVehicleDataParserComponent;
	WritableBluetoothCharacteristicModel writableBluetoothCharacteristicModel;
	SessionModel sessionModel;
	VehicleDataViewModel viewModel;
	/**
	 * Formats hours and minutes in 24-hour form, for example "14:05"; millisToEta is its only user
	 * here.
	 */
	private static final SimpleDateFormat ETA_DATE_FORMAT = new SimpleDateFormat("HH:mm");

	/**
	 * Kept so that a second onResume can cancel the running timer instead of leaving two clock
	 * tasks alive; onStop cancels it and sets it back to null.
	 */
	private Timer timer;

	/**
	 * Paired state follows only whether userVehicleModel currently holds data.
	 */
	private final ObservableListener userVehicleBinder = new ObservableListener() {
		@Override
		public void onDataChanged() {
			if (userVehicleModel.isDataAvailable()) {
				getPresenter().showVehiclePaired();
			} else {
				getPresenter().showVehicleNotPaired();
			}
		}
	};

	private final ObservableListener bluetoothRadioStateBinder = new ObservableListener() {
		@Override
		public void onDataChanged() {
			if (bluetoothRadioStateModel.getData()) {
				getPresenter().showBluetoothRadioOn();
			} else {
				getPresenter().showBluetoothRadioOff();
			}
		}
	};

	/**
	 * Priority is authenticated, then connecting, then failed: with authentication false and the
	 * failed flag false the UI shows connecting; with authentication false and the flag true it
	 * shows connection failed.
	 */
	private final ObservableListener bluetoothConnectionStateBinder = new ObservableListener() {
		@Override
		public void onDataChanged() {
			if (bluetoothAuthenticationStateModel.getData()) {
				getPresenter().showDeviceConnected();
			} else if (!bluetoothConnectionFailedModel.getData()) {
				getPresenter().showDeviceConnecting();
			} else {
				getPresenter().showDeviceConnectionFailed();
			}
		}
	};

	/**
	 * The cloud state of charge appears only when the cloud model has data and a non-null value;
	 * the number and its percent unit go to the presenter as separate strings.
	 */
	private final ObservableListener cloudSocBinder = new ObservableListener() {
		@Override
		public void onDataChanged() {
			if (vehicleCloudDataModel.isDataAvailable() && vehicleCloudDataModel
					.getData()
					.getStateOfCharge() != null) {
				getPresenter().showCloudSoc(unitPrinter
						.printPercentage(
								vehicleCloudDataModel.getData().getStateOfCharge().getValue()),
						unitPrinter.printPercentageUnit()
				);
			} else {
				getPresenter().hideCloudSoc();
			}
		}
	};

	/**
	 * Re-reads range from cmbtWrapper instead of using the model that fired, so the same binder
	 * can also be fired by assist-level changes, as bindModels does. Each call adds a new
	 * subscription.
	 */
	private final ObservableListener rangeBinder = new ObservableListener() {
		@Override
		public void onDataChanged() {
			Utils.logd("rangeBinder vehicleDataModelHandler");
			addDisposable(cmbtWrapper.get(Metric.range).subscribe(
					model -> updatePresenterData(Metric.range, model.getData())
			));
		}
	};

	private final ObservableListener stateOfChargeBinder = new ObservableListener() {
		@Override
		public void onDataChanged() {
			// Updates the text row and also the charge gauge; when no data is available the gauge
			// is given 100.
			addDisposable(cmbtWrapper.get(Metric.state_of_charge).subscribe(model -> {
				updatePresenterData(Metric.state_of_charge, model.getData());
				getPresenter().showStateOfCharge(model.isDataAvailable() ? model
						.getData() : 100);
			}));
		}
	};

	private final ObservableListener assistLevelIconBinder = new ObservableListener() {

		@Override
		public void onDataChanged() {

			// Raw assist values without data are ignored; otherwise the value is mapped to a
			// configured state, and the event log and presenter update happen only when that state
			// is non-null.
			addDisposable(cmbtWrapper.get(Metric.assist_level).subscribe(model -> {
				if (!model.isDataAvailable()) {
					return;
				}
				addDisposable(vehicleConfigModel.getMetricStateForValue(Metric.assist_level, model
						.getData())
						.subscribe(assistLevelTrigger -> {
							if (assistLevelTrigger != null) {
								Utils.logEvent("assist_level_changed", assistLevelTrigger
										.getNameRes());
								getPresenter().setAssistLevelState(assistLevelTrigger.getValue());
							}
						}));
			}));
		}
	};

	/**
	 * Bound for both the lights and speed_mode metrics, so a change in either one refreshes the
	 * light icon and the speed mode button together.
	 */
	private final ObservableListener lightButtonIconBinder = new ObservableListener() {
		@Override
		public void onDataChanged() {

			addDisposable(cmbtWrapper.get(Metric.lights).subscribe(model -> {
				if (!model.isDataAvailable()) {
					return;
				}
				addDisposable(vehicleConfigModel.getMetricStateForValue(Metric.lights, model
						.getData())
						.subscribe(lightsTrigger -> {
							if (lightsTrigger != null) {
								Utils.logEventOnce("light_value_changed", String
								.valueOf(lightsTrigger.getValue()));
							}
							getPresenter().setLightState(lightsTrigger.getValue());
						}));
			}));

			// speed mode
			addDisposable(vehicleConfigModel.getCharacteristicByMetric(Metric.speed_mode)
					.subscribe(characteristic -> addDisposable(cmbtWrapper.get(Metric.speed_mode)
							.observeOn(AndroidSchedulers.mainThread())
							.subscribe(speedModeModel -> {
								// Runs on the main thread because of observeOn; characteristic is
								// the speed-mode characteristic looked up before the value stream
								// is subscribed.
								speedModeUpdated(speedModeModel, characteristic);
							}))));
		}
	};

	/**
	 * Trip values are shown only while recording is on and a recording exists; otherwise both
	 * fields fall back to dashes.
	 */
	private final ObservableListener tripRecordingDataBinder = new ObservableListener() {
		@Override
		public void onDataChanged() {
			if (tripRecordingStateModel.getData() && tripRecordingModel.isDataAvailable()) {
				getPresenter().updateTripDistance(unitPrinter.printLongDistance(tripRecordingModel
								.getData()
								.getDistanceInMeters()),
						unitPrinter.printLongDistanceUnit());
				getPresenter()
						.updateTripDuration(unitPrinter.printDuration(tripRecordingModel
								.getData()
								.getDurationInMillis()));
			} else {
				getPresenter().updateTripDistance("--", "--");
				getPresenter().updateTripDuration("--");
			}
		}
	};

	private final ObservableListener navigationDataBinder = new ObservableListener() {
		@Override
		public void onDataChanged() {
			// timeToDestination is multiplied by 1000 before millisToEta, so it is handled as
			// seconds: 900 becomes 900000 ms, and at 14:00 the ETA reads "14:15".
			if (navigationStateModel.getData() && navigationInfoModel.isDataAvailable()) {
				getPresenter().updateNavigationEta(
						millisToEta(navigationInfoModel.getData().getTimeToDestination() * 1000L));
				getPresenter().updateNavigationDistanceToEmpty(
						unitPrinter.printLongDistance(navigationInfoModel
								.getData()
								.getDistanceToDestination()),
						unitPrinter.printLongDistanceUnit());
			} else {
				getPresenter().updateNavigationEta("--");
				getPresenter().updateNavigationDistanceToEmpty("--", "--");
			}

		}
	};

	/**
	 * Bound to both the authentication and session models, so either a login or a change in
	 * Bluetooth authentication re-evaluates whether to fetch.
	 */
	private final ObservableListener cloudDataUpdateBinder = new ObservableListener() {
		@Override
		public void onDataChanged() {

			// fetch cloud data only while logged in and not authenticated over Bluetooth
			if (sessionModel.isDataAvailable() && !bluetoothAuthenticationStateModel.getData()) {
				updateVehicleCloudData();
			}
		}
	};

	/**
	 * Inactive only when the characteristic exists, data is available, the value is exactly 1 and
	 * the characteristic is writable; any other case with a characteristic shows active. Example:
	 * value 1 and writable gives inactive, value 0 gives active, value 1 but read-only gives
	 * active. A null characteristic leaves the button unchanged.
	 */
	private void speedModeUpdated(VehicleDataModel vehicleDataModel, Characteristic characteristic) {
		Utils.logd("Setting speed mode in UI vehicleDataModel.isDataAvailable() = "
				+ vehicleDataModel.getData()
				+ " can write " + canWriteCharacteristic(characteristic));
		if (characteristic != null && vehicleDataModel.isDataAvailable() && vehicleDataModel
				.getData() == 1 && canWriteCharacteristic(characteristic)) {
			getPresenter().setSpeedModeInactive();
		} else if (characteristic != null) {
			getPresenter().setSpeedModeActive();
		}
	}

	/**
	 * Order of checks matters: NotSupported hides the button even when locked, Locked disables it
	 * even when Enabled, Enabled enables it, and any other status disables it. Returns early with
	 * a log when no presenter is attached.
	 */
	private void updateLightsEnabled(
			VehicleLockStatusUseCase.LockStatusResult status,
			ParameterStatus lightsStatus
	) {
		VehicleDataViewPresenter presenter = getPresenter();
		if (presenter == null) {
			Utils.loge("Presenter Null can not set");
			return;
		}

		if (lightsStatus instanceof NotSupported) {
			presenter.hideLightButton();
		} else if (status instanceof VehicleLockStatusUseCase.LockStatusResult.Locked) {
			presenter.setLightButtonDisabled();
		} else if (lightsStatus instanceof Enabled) {
			presenter.setLightButtonEnabled();
		} else {
			presenter.setLightButtonDisabled();
		}
	}

	/**
	 * Same precedence as updateLightsEnabled, applied to the assist level button: hide, then
	 * locked, then enabled, otherwise disabled.
	 */
	private void updateAssistEnabled(
			VehicleLockStatusUseCase.LockStatusResult status,
			ParameterStatus parameterStatus
	) {
		VehicleDataViewPresenter presenter = getPresenter();
		if (presenter == null) {
			Utils.loge("Presenter Null can not set");
			return;
		}

		if (parameterStatus instanceof NotSupported) {
			presenter.hideAssistLevelButton();
		} else if (status instanceof VehicleLockStatusUseCase.LockStatusResult.Locked) {
			presenter.setAssistLevelButtonDisabled();
		} else if (parameterStatus instanceof Enabled) {
			presenter.setAssistLevelButtonEnabled();
		} else {
			presenter.setAssistLevelButtonDisabled();
		}
	}

	@Override
	public View onCreateView(
			LayoutInflater inflater,
			ViewGroup container,
			Bundle savedInstanceState
	) {
		// attachToRoot is false, so the container attaches the view; the inflater comes from
		// getContext rather than the parameter.
		return LayoutInflater.from(getContext()).inflate(R.layout.view_vehicle_data, container,
				false);
	}

	@Override public void onResume() {
		super.onResume();
		// Cancels a timer left from an earlier resume before replacing it.
		if (timer != null) {
			timer.cancel();
		}
		timer = new Timer();
		// Delay 0 and period 1000 ms: the clock is set at once and then every second on the
		// Timer's own thread, skipping any tick where no presenter is attached.
		timer.scheduleAtFixedRate(new TimerTask() {
			@Override
			public void run() {
				if(getPresenter() != null) {
					getPresenter().updateClock(unitPrinter.printTime());
				}
			}
		}, 0, 1000);
	}

	@Override public void onStop() {
		super.onStop();
		// Nothing to stop if onResume never ran or onStop already cleared the timer.
		if (timer == null) {
			return;
		}
		// purge drops cancelled tasks from the queue, cancel ends the timer thread, and clearing
		// the field lets the next onResume start a fresh one.
		timer.purge();
		timer.cancel();
		timer = null;
	}

	/**
	 * The root view must be a VehicleDataView, otherwise the cast throws ClassCastException.
	 */
	void afterViews() {
		((VehicleDataView) requireView()).setListener(this);
	}

	@Override
	protected void bindModels() {
		// Must run before observeLightsAndAssistLevel, which subscribes to viewModel.state().
		viewModel = DaggerHelpersKt.getViewModelByFragment(VehicleDataViewModel.class, this);
		// Models read together by one binder are passed as one array so that binder is attached to
		// each of them.
		bind(new Observable[] { navigationStateModel, navigationInfoModel }, navigationDataBinder);
		bind(new Observable[] { tripRecordingStateModel, tripRecordingModel }, tripRecordingDataBinder);
		bind(userVehicleModel, userVehicleBinder);
		bind(bluetoothRadioStateModel, bluetoothRadioStateBinder);
		bind(new Observable[] { bluetoothAuthenticationStateModel, bluetoothConnectionFailedModel }, bluetoothConnectionStateBinder);

		// Subscribed once at bind time, independently of the speed_mode entry in the metric map
		// below.
		observeSpeedMode();
		observeLightsAndAssistLevel();
		setupAvailableMetrics();
		bind(vehicleCloudDataModel, cloudSocBinder);
		reconnectNotificationHelper.bind(getActivity());

		// Each emitted map binds every entry: range, assist_level, state_of_charge, speed_mode and
		// lights get dedicated binders fired immediately to render the current value, and all
		// other metrics bind a lambda that formats that entry's own value. assist_level is bound
		// to rangeBinder too, so changing assist also refreshes range.
		addDisposable(cmbtWrapper.getAllMetricMap().subscribe(metricListMap -> {

			Set<Map.Entry<Metric, VehicleDataModel>> entries = metricListMap.entrySet();
			Utils.logd("VehicleDataFragment bindModels called with " + entries);

			for (Map.Entry<Metric, VehicleDataModel> metricVehicleDataModelEntry : entries) {
				switch (metricVehicleDataModelEntry.getKey()) {
					// Special Updates
					case range:
						bind(metricVehicleDataModelEntry.getValue(), rangeBinder);
						rangeBinder.onDataChanged();
						break;
					case assist_level:
						bind(metricVehicleDataModelEntry.getValue(), assistLevelIconBinder, rangeBinder);
						assistLevelIconBinder.onDataChanged();
						break;
					case state_of_charge:
						bind(metricVehicleDataModelEntry.getValue(), stateOfChargeBinder);
						stateOfChargeBinder.onDataChanged();
						break;
					case speed_mode:
					case lights:
						bind(metricVehicleDataModelEntry.getValue(), lightButtonIconBinder);
						lightButtonIconBinder.onDataChanged();
						break;
					// Standard Updates
					default:
						bind(metricVehicleDataModelEntry.getValue(), () -> updatePresenterData(metricVehicleDataModelEntry
								.getKey(), metricVehicleDataModelEntry.getValue().getData()));
						break;
				}
			}
		}));

		// Bound last, after the Bluetooth and metric wiring above.
		bind(new Observable[] { bluetoothAuthenticationStateModel, sessionModel }, cloudDataUpdateBinder);

	}

	private void observeLightsAndAssistLevel() {
		// One emission carries the lock status plus the lights and assist support statuses, so
		// both buttons are refreshed together.
		final Disposable s = viewModel.state().subscribe(res -> {
			updateLightsEnabled(res.getLockStatus(), res.getLightsStatus());
			updateAssistEnabled(res.getLockStatus(), res.getAssistStatus());
		});
		addDisposable(s);
	}

	private void observeSpeedMode() {
		addDisposable(vehicleConfigModel.getCharacteristicByMetric(Metric.speed_mode)
				.subscribe(characteristic -> addDisposable(
						cmbtWrapper.get(Metric.speed_mode)
						.observeOn(AndroidSchedulers.mainThread())
						.subscribe(speedModeModel -> speedModeUpdated(speedModeModel, characteristic))
				)));
	}

	/**
	 * An empty characteristic list sends null to the presenter instead of an empty list.
	 */
	private void setupAvailableMetrics() {

		Utils.logd(" getCharacteristics calling ");
		addDisposable(vehicleConfigModel.getCharacteristics().subscribe(characteristics -> {
			Utils.logd(" getCharacteristics response " + characteristics);
			if (characteristics.isEmpty()) {
				getPresenter().showAvailableMetrics(null);
			} else {
				List<Metric> metricList = new ArrayList<>();
				// A failure while reading metrics is logged and the metrics gathered so far are
				// still shown: if the third characteristic throws, the first two are displayed.
				try{
					for (Characteristic characteristic : characteristics) {
						metricList.add(characteristic.getMetric());
					}
				}catch (Exception e){
					Utils.loge("getCharacteristics "+e);
					e.printStackTrace();
				}

				Utils.logd("getCharacteristics response calling  getPresenter().showAvailableMetrics");
				getPresenter().showAvailableMetrics(metricList);
			}
		}));
	}

	/**
	 * Adds the offset to the current wall-clock time, so the result wraps past midnight: 23:50
	 * plus 20 minutes gives "00:10".
	 */
	private String millisToEta(long millisUntilFinished) {
		Date eta = new Date();
		eta.setTime(eta.getTime() + millisUntilFinished);
		return ETA_DATE_FORMAT.format(eta);
	}

	/**
	 * Requires the has_gps resource to be true, a user vehicle and a "data" link; the response is
	 * stored in vehicleCloudDataModel, which cloudSocBinder is bound to, and errors are dropped
	 * without a retry.
	 */
	private void updateVehicleCloudData() {
		if (getResources().getBoolean(R.bool.has_gps) && userVehicleModel
				.isDataAvailable() && userVehicleModel.getData()
				.getLink("data") != null) {
			volleyHandler.getRequestQueue()
					.add(new GetRequest<>(userVehicleModel.getData()
							.getLink("data"),
							VehicleCloudData.class,
							headerHelper.getHeaders(),
							response -> vehicleCloudDataModel.setData(response),
							(error, retry) -> {}
					));
		}
	}

	/**
	 * A null value shows "--" with the metric's unit right away; otherwise the text arrives
	 * asynchronously from getLocalizedValue together with the unit.
	 */
	private void updatePresenterData(Metric metric, Double value) {
		if (value == null) {
			getPresenter().showMetricValue(metric, "--", getLocalizedUnit(metric));
		} else {
			addDisposable(getLocalizedValue(value, metric).subscribe(localizedValue -> getPresenter()
					.showMetricValue(metric, localizedValue, getLocalizedUnit(metric))));
		}
	}

	private boolean canWriteCharacteristic(Characteristic characteristic) {
		return characteristic.isWritable();
	}

	/**
	 * Most metrics return a single formatted value via just; range waits for its characteristic
	 * lookup before formatting; other metrics get never(), so updatePresenterData never shows a
	 * value for them.
	 */
	private io.reactivex.Observable<String> getLocalizedValue(double value, Metric metric) {
		// A range of -1 only logs an exception with a stack trace; it is not thrown and formatting
		// continues below.
		if(value == -1 && metric == Metric.range){
			RuntimeException e = new RuntimeException("getLocalizedValue - 1 ");
			Utils.loge("getLocalizedValue - 1 "+e);
			e.printStackTrace();
		}
		switch (metric) {
			case state_of_charge:
			case health:
			case bms_1_soc:
			case bms_2_soc:
			case buffer_battery_soc:
				return io.reactivex.Observable.just(unitPrinter.printPercentage(value));
			case voltage:
				return io.reactivex.Observable.just(unitPrinter.printVoltage(value));
			case temperature:
			case drivetrain_temperature:
				return io.reactivex.Observable.just(unitPrinter.printTemperature(value));
			case cadence:
			case cycle_count:
				return io.reactivex.Observable.just(unitPrinter.printInteger(value));
			case current:
				return io.reactivex.Observable.just(unitPrinter.printCurrent(value));
			case power:
			case rider_power:
				return io.reactivex.Observable.just(unitPrinter.printPower(value));
			case remaining_capacity:
				return io.reactivex.Observable.just(unitPrinter.printRemainingCapacity(value));
			case speed:
				return io.reactivex.Observable.just(unitPrinter.printSpeed(value));
			case total_distance:
			case trip_distance:
				return io.reactivex.Observable.just(unitPrinter.printLongDistance(value));
			case rider_torque:
				return io.reactivex.Observable.just(unitPrinter.printTorque(value));
			case range:
				Utils.logd("getCharacteristicByMetric(Metric.range) call");
				return vehicleConfigModel.getCharacteristicByMetric(Metric.range).map(metricChar ->{
					Utils.logd("getCharacteristicByMetric(Metric.range) response");
					if (showDashes(value, metricChar)) {
						return "--";
					}
					return unitPrinter.printLongDistance(value);
				});
			default:
				return io.reactivex.Observable.never();
		}
	}

	/**
	 * Dashes appear for a value of 0 or for values above the maxRangeValue resource; a resource
	 * value of -1 turns the upper limit off. Example: with a limit of 150, a range of 160 shows
	 * dashes and 120 is printed.
	 */
	private boolean showDashes(double value, Characteristic metricChar) {
		double maxRangeValue = this.getContext().getResources().getInteger(R.integer.maxRangeValue);
		return value == 0 || (maxRangeValue != -1) && value > maxRangeValue;
	}

	/**
	 * Grouping mostly follows getLocalizedValue, but cadence and cycle_count get different units
	 * and range shares the long distance unit; metrics not listed yield null.
	 */
	private String getLocalizedUnit(Metric metric) {
		switch (metric) {
			case state_of_charge:
			case health:
			case bms_1_soc:
			case bms_2_soc:
			case buffer_battery_soc:
				return unitPrinter.printPercentageUnit();
			case voltage:
				return unitPrinter.printVoltageUnit();
			case temperature:
			case drivetrain_temperature:
				return unitPrinter.printTemperatureUnit();
			case cadence:
				return unitPrinter.printCadenceUnit();
			case cycle_count:
				return unitPrinter.printIntegerUnit();
			case current:
				return unitPrinter.printCurrentUnit();
			case power:
			case rider_power:
				return unitPrinter.printPowerUnit();
			case remaining_capacity:
				return unitPrinter.printRemainingCapacityUnit();
			case speed:
				return unitPrinter.printSpeedUnit();
			case total_distance:
			case trip_distance:
			case range:
				return unitPrinter.printLongDistanceUnit();
			case rider_torque:
				return unitPrinter.printTorqueUnit();
			default:
				return null;
		}
	}


	/**
	 * One tap runs two independent chains, lights and speed_mode: each keeps only available
	 * non-null values, looks up the matching characteristic and writes the next configured value.
	 */
	@Override
	public void onLightsClicked() {
		addDisposable(cmbtWrapper.get(Metric.lights)
				.filter(model -> model.isDataAvailable() && model.getData() != null)
				.map(model -> model.getData())
				.flatMap(d ->
						cmbtWrapper.getCMBTCharacteristicByMetric(Metric.lights)
						.map(characteristic -> Pair.create(characteristic, d))
				)
				.flatMap(pair -> {
					// Logs the value read before the write, not the value about to be written.
					Utils.logEvent("light_button_pressed", String.valueOf(pair.second));
					return writeNewValueForCharacteristic(pair.first, pair.second.longValue());
				})
				.subscribe(
						b -> Utils.logd("Lights set : " + b + " > "),
						e -> {
							Utils.loge("Lights set error : " + e);
							e.printStackTrace();
						}
		)
		);

		addDisposable(cmbtWrapper.get(Metric.speed_mode)
				.filter(model -> model.isDataAvailable() && model.getData() != null)
				.map(model -> model.getData())
				.flatMap(d ->
						cmbtWrapper.getCMBTCharacteristicByMetric(Metric.speed_mode)
						.map(characteristic -> Pair.create(characteristic, d))
				)
				.flatMap(pair -> {
					return writeNewValueForCharacteristic(pair.first, pair.second.longValue());
				})
				.subscribe(
						b -> Utils.loge("SPEED MODE set : " + b + " > "),
						e -> {
							Utils.loge("SPEED MODE set error : " + e);
							e.printStackTrace();
						}
		)
		);
	}

	/**
	 * Keeps the whole model rather than just its value so the log step after the write can read
	 * the current level again.
	 */
	@Override
	public void onAssistLevelClicked() {
		addDisposable(cmbtWrapper.get(Metric.assist_level)
				.filter(model -> model.isDataAvailable() && model.getData() != null)
				.map(model -> model)
				.flatMap(model ->
						cmbtWrapper.getCMBTCharacteristicByMetric(Metric.assist_level)
						.map(characteristic -> Pair.create(characteristic, model))
				).flatMap(cmbtCharacteristicDoublePair ->
						writeNewValueForCharacteristic(
								cmbtCharacteristicDoublePair.first,
								cmbtCharacteristicDoublePair.second.getData().longValue()
						)
						.doOnNext(new Consumer<Boolean>() {
							@Override
							public void accept(Boolean aBoolean) throws Exception {
								// Recomputes the next value from the same current level used for
								// the write, so the logged level matches what was sent.
								Characteristic characteristic = CMBTWrapper.toCharacteristic(cmbtCharacteristicDoublePair.first);
								Utils.logEvent(
										"assist_level_button_pressed",
										String.valueOf(
												vehicleConfigModel.getNextValueForCharacteristic(
														characteristic,
														cmbtCharacteristicDoublePair.second.getData().intValue()
												)
										)
								);
							}
						})
		).subscribe(
						b -> Utils.loge("SPEED MODE set : " + b + " > "),
						e -> {
							Utils.loge("SPEED MODE set error : " + e);
							e.printStackTrace();
						}
		)
		);
	}

	/**
	 * Converts the CMBT characteristic, asks vehicleConfigModel which value follows currentValue,
	 * and returns cmbtWrapper's write result stream.
	 */
	private io.reactivex.Observable<Boolean> writeNewValueForCharacteristic(
			CMBTCharacteristic cmbtCharacteristic,
			long currentValue
	) {

		Characteristic characteristic = CMBTWrapper.toCharacteristic(cmbtCharacteristic);

		long nextValueToWrite = vehicleConfigModel.getNextValueForCharacteristic(
				characteristic,
				currentValue
		);

		return cmbtWrapper.writeValue(nextValueToWrite, cmbtCharacteristic);
	}

	@Override
	public void onPairVehicleClicked() {
		// Pairing is handed to the listener only when the network model reports a connection;
		// otherwise the presenter shows a no-internet notice.
		if (networkStateModel.getData()) {
			getListener().onPairVehicleClicked();
		} else {
			getPresenter().notifyInternetNotAvailable();
		}
	}

	@Override
	public void onEnableBluetoothClicked() {
		// Turns the adapter on directly from the tap, without a system prompt step in this code.
		bluetoothManager.getAdapter().enable();
	}

	@Override
	public void onRetryConnectionClicked() {
		Utils.logd("Retry clicked");
		// Asks cmbtWrapper to connect with a null argument, then lets the reconnect notification
		// helper react to the same retry.
		cmbtWrapper.connect(null);
		reconnectNotificationHelper.onRetryConnectionClicked();
	}
}
