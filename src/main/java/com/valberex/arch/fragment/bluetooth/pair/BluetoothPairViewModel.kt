/*
 * Drives a Bluetooth module scan-and-pair screen as an event-driven state machine: the view and
 * the view model's own coroutines all feed `SignUpPairEvent`s into `pushEvent`, which updates a
 * single state flow or starts the next asynchronous step. Scanning runs for a fixed window and
 * fills the list, then a refresh item is prepended. Pairing chains a pairability check, a
 * Bluetooth connection, an optional account pairing and an image fetch; each step reports back
 * through a new event rather than calling the next step directly. The `scanOngoing` and `pairing`
 * flags keep scans and pairing from overlapping, and every pairing branch clears `pairing` when it
 * ends.
 */
package com.valberex.arch.fragment.bluetooth.pair

import androidx.lifecycle.viewModelScope
import com.valberex.arch.CoViewModel
import com.valberex.arch.fragment.bluetooth.pair.adapter.BluetoothPairItem
import com.valberex.arch.fragment.bluetooth.pair.adapter.BluetoothPairModuleItem
import com.valberex.arch.fragment.bluetooth.pair.adapter.BluetoothPairRefreshItem
import com.valberex.arch.usecase.AppCheckIsModulePairableUseCase
import com.valberex.arch.usecase.AppPairVehicleUseCase
import com.valberex.arch.usecase.BluetoothConnectToModuleUseCase
import com.valberex.arch.usecase.BluetoothDisconnectFromModuleUseCase
import com.valberex.arch.usecase.BluetoothObserveModuleConnectionStateUseCase
import com.valberex.arch.usecase.BluetoothScanForModulesUseCase
import com.valberex.arch.usecase.NotLoggedInGetVehicleImageUseCase
import com.valberex.arch.usecase.result.ApiResult
import com.valberex.bluetooth.library.CMBTModule
import com.valberex.bluetooth.library.CMBTService
import com.valberex.bluetooth.library.internal.types.CMBTModuleImp
import javax.inject.Inject
import kotlin.time.Duration.Companion.minutes
import kotlin.time.Duration.Companion.seconds
import kotlinx.coroutines.cancel
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.launch
import kotlinx.coroutines.rx2.asFlow

/**
 * On resume
 *   1. Check if permissions on the phone are granted
 *       - False: Go to error page
 *   2. Check if bluetooth is switched on
 *       - False: Go to error page
 *   3. Start a scan for bluetooth devices
 *
 * Pull To Refresh / Refresh button clicked
 *   1. Start scanning for bluetooth devices
 *
 * New scan items
 *   1. Update view with the bluetooth devices
 *
 * Scan finished
 *   1. Update view to show the bluetooth devices (add refresh item)
 *
 * Module clicked
 *   1. Call check module is pairable
 *   2. Response handling:
 *       - Is not pairable
 *           Show error message
 *       - Is not in correct namespace
 *           Show error message
 *       - Is pairable
 *           1. Connect to bluetooth device
 *           2. Response handling:
 *               - Success
 *                   1. If pairing for a logged-in user, pair the vehicle to the user
 *                   2. Handle response
 *                       - Success
 *                           1. Fetch vehicle image
 *                           2. Handle response
 *                               - Success
 *                                   Navigate to connecting window
 *                               - Failed
 *                                   Ignore this error, push RequestFailedIgnoreError event
 *                       - Failed
 *                           Ignore this error, push RequestFailedIgnoreError event
 *               - Failed
 *                   Show failed to connect to bluetooth message & display modules
 *
 */
internal class BluetoothPairViewModel @Inject constructor(
    private val bluetoothScanForModulesUseCase: BluetoothScanForModulesUseCase,
    private val notLoggedInGetVehicleImageUseCase: NotLoggedInGetVehicleImageUseCase,
    private val appCheckIsModulePairableUseCase: AppCheckIsModulePairableUseCase,
    private val bluetoothConnectToModuleUseCase: BluetoothConnectToModuleUseCase,
    private val bluetoothObserveModuleConnectionStateUseCase: BluetoothObserveModuleConnectionStateUseCase,
    private val bluetoothDisconnectFromModuleUseCase: BluetoothDisconnectFromModuleUseCase,
    private val appPairVehicleUseCase: AppPairVehicleUseCase,
) : CoViewModel<BluetoothPairState, SignUpPairEvent, BluetoothPairViewAction>() {

    /**
     * Single source of truth for the screen; every change goes through `copy` on the current
     * value, so fields not named in a step are kept.
     */
    private val _state = MutableStateFlow(BluetoothPairState())
    override val state: Flow<BluetoothPairState> = _state
    /**
     * No replay or buffer is configured, so `emit` waits for active collectors, and an action
     * emitted while nothing collects is dropped rather than delivered later.
     */
    private val _viewActions = MutableSharedFlow<BluetoothPairViewAction>()
    override val viewActions: Flow<BluetoothPairViewAction> = _viewActions

    init {
        enableLogging()
    }

    /**
     * Every asynchronous step re-enters here with its result, so the order of events below is the
     * order of the pairing flow.
     */
    override fun pushEvent(event: SignUpPairEvent) {
        super.pushEvent(event)
        when (event) {
            is OnResume -> {
                // Scanning needs both permission and Bluetooth switched on; if either is false,
                // the view is sent to the error screen.
                if (event.bluetoothPermissionsGranted && event.bluetoothSwitchedOn) {
                    startScanIfNotOngoing()
                } else {
                    navigateToError()
                }
            }
            is StartScanningPullToRefresh -> {
                startScanIfNotOngoing()
            }
            is StartScanningRefreshClicked -> {
                startScanIfNotOngoing()
            }
            is ScanModulesUpdated -> {
                // Each update carries the whole current scan list, so the items are replaced
                // rather than appended.
                val newItems = createModulesList(modules = event.list)
                _state.value = _state.value.copy(recyclerViewItems = newItems)
            }
            is ScanFinished -> {
                // The refresh item goes in first; `scanOngoing` stays true during the 500 ms
                // pause, so clicks and new scans are still blocked until the list has scrolled.
                _state.value =
                    _state.value.copy(recyclerViewItems = addRefreshToAdapterItems(_state.value.recyclerViewItems))
                viewModelScope.launch {
                    // Short pause before scrolling to the top and ending the scan state
                    delay(500)
                    _viewActions.emit(ScrollToTop)
                    _state.value = _state.value.copy(scanOngoing = false)
                }
            }

            is ModuleClicked -> {
                // Ignored while a scan or another pairing is running, so only one pairing flow can
                // be active at a time.
                if (!_state.value.pairing && !_state.value.scanOngoing) {
                    _state.value = _state.value.copy(pairing = true)
                    startPairingFlow(
                        event.bluetoothPairModuleItem.serial,
                        event.bluetoothPairModuleItem.bluetoothName,
                        event.isPurposeLoggedInPair,
                    )
                }
            }

            is BluetoothIsPairableFailure -> {
                viewModelScope.launch {
                    // The pairability error takes priority over the namespace error; if both flags
                    // are true, no message is shown and only the `pairing` flag is cleared.
                    if (!event.canPair) _viewActions.emit(ShowModuleNotPairableError)
                    else if (!event.matchingNameSpace) _viewActions.emit(ShowModuleInWrongNamespaceError)
                    _state.value = _state.value.copy(pairing = false)
                }
            }

            is BluetoothIsPairableSuccess -> {
                pairingFlowContinuePairToBluetoothDevice(
                    event.serial,
                    event.bluetoothName,
                    event.isPurposeLoggedInPair,
                )
            }

            is RequestFailedIgnoreError -> {
                // Ends the pairing flow silently, with no message to the user.
                _state.value = _state.value.copy(pairing = false)
            }

            is BluetoothPairFailure -> {
                viewModelScope.launch {
                    _viewActions.emit(ShowFailedToConnectToBluetoothDeviceError)
                    _state.value = _state.value.copy(pairing = false)
                }
            }

            is BluetoothPairSuccess -> {
                // Only a logged-in pairing links the vehicle to the account; otherwise the flow
                // goes straight to fetching the image.
                if (event.isPurposeLoggedInPair) {
                    pairingFlowContinuePairVehicleToUser(event.serial, event.bluetoothName)
                } else {
                    pairingFlowContinueFetchImageUrlAndNavigate(event.serial, event.bluetoothName)
                }
            }

            is VehiclePairToUserSuccess -> {
                pairingFlowContinueFetchImageUrlAndNavigate(
                    event.serial,
                    event.bluetoothName,
                )
            }

            is FetchVehicleImageSuccess -> {
                pairingFlowFinish(
                    event.bluetoothName,
                    event.serial,
                    event.vehicleImageUrl,
                )
            }
        }
    }

    /**
     * Links the vehicle serial to the user; any non-success result ends the flow through
     * `RequestFailedIgnoreError`.
     */
    private fun pairingFlowContinuePairVehicleToUser(serial: String, bluetoothName: String) {
        viewModelScope.launch {
            val result = appPairVehicleUseCase.invoke(serial)
            if (result is ApiResult.Success) {
                pushEvent(VehiclePairToUserSuccess(serial, bluetoothName))
            } else {
                pushEvent(RequestFailedIgnoreError)
            }
        }
    }


    /**
     * Last step: navigation carries the name, serial and image URL, and `pairing` is reset after
     * the action has been emitted.
     */
    private fun pairingFlowFinish(
        bluetoothName: String,
        serial: String,
        vehicleImageUrl: String,
    ) {
        viewModelScope.launch {
            _viewActions.emit(NavigateToBluetoothConnect(bluetoothName, serial, vehicleImageUrl))
            _state.value = _state.value.copy(pairing = false)
        }
    }

    /**
     * Starts the connection and waits for the first connected or disconnected status. Whichever
     * comes first, or the one-minute timeout, decides the result.
     */
    private fun pairingFlowContinuePairToBluetoothDevice(
        serial: String,
        bluetoothName: String,
        isPurposeLoggedInPair: Boolean,
    ) {
        viewModelScope.launch {
            // Connect to bluetooth module
            bluetoothConnectToModuleUseCase(CMBTModuleImp(bluetoothName, serial, null))
            // Brief wait after starting the connection before the connection state is observed.
            delay(400)

            // Only `NewConnectionState` results with CONNECTED or DISCONNECTED act; other statuses
            // and result types are ignored while waiting.
            bluetoothObserveModuleConnectionStateUseCase.observeState()
                .asFlow()
                .onEach { result ->
                    when (result) {
                        is BluetoothObserveModuleConnectionStateUseCase.Result.NewConnectionState -> {
                            if (result.state == CMBTService.CMBTServiceStatus.CONNECTED) {
                                pushEvent(
                                    BluetoothPairSuccess(
                                        serial,
                                        bluetoothName,
                                        isPurposeLoggedInPair,
                                    ),
                                )
                                // `cancel()` here cancels the enclosing launched coroutine, which
                                // stops this observer and also the one-minute timeout below, so
                                // success is reported once.
                                cancel()
                            } else if (result.state == CMBTService.CMBTServiceStatus.DISCONNECTED
                            ) {
                                // Disconnects before reporting failure, so a half-open connection
                                // is not left behind.
                                bluetoothDisconnectFromModuleUseCase.invoke()
                                pushEvent(BluetoothPairFailure)
                                cancel()
                            }
                        }
                        else -> {}
                    }
                }
                .launchIn(this)
            // Give up after 1 minute: disconnect and report failure
            delay(1.minutes)
            // Reached only if neither status arrived within a minute, because either status
            // cancels this coroutine first.
            bluetoothDisconnectFromModuleUseCase.invoke()
            pushEvent(BluetoothPairFailure)
            cancel()
        }
    }

    /**
     * Checks pairability by serial on the server side; a failed request, as opposed to a "not
     * pairable" answer, ends the flow silently.
     */
    private fun startPairingFlow(
        serial: String,
        bluetoothName: String,
        isPurposeLoggedInPair: Boolean,
    ) {
        viewModelScope.launch {
            val response = appCheckIsModulePairableUseCase.invoke(serial)
            if (response is ApiResult.Success) {
                // `Failed` carries two flags that pick which error message
                // `BluetoothIsPairableFailure` shows.
                when (val result = response.data) {
                    is AppCheckIsModulePairableUseCase.Result.Failed -> {
                        pushEvent(BluetoothIsPairableFailure(result.isPairable, result.isCorrectNameSpace))
                    }

                    is AppCheckIsModulePairableUseCase.Result.Success -> {
                        pushEvent(BluetoothIsPairableSuccess(serial, bluetoothName, isPurposeLoggedInPair))
                    }
                }
            } else {
                pushEvent(RequestFailedIgnoreError)
            }
        }
    }


    /**
     * Despite the not-logged-in use case, this runs for both pairing purposes; a failed fetch ends
     * the flow silently without navigating.
     */
    private fun pairingFlowContinueFetchImageUrlAndNavigate(
        serial: String,
        bluetoothName: String,
    ) {
        viewModelScope.launch {
            val result = notLoggedInGetVehicleImageUseCase.invoke(serial)
            if (result is ApiResult.Success) {
                pushEvent(
                    FetchVehicleImageSuccess(
                        bluetoothName,
                        serial,
                        result.data,
                    ),
                )
            } else {
                pushEvent(RequestFailedIgnoreError)
            }
        }
    }


    private fun navigateToError() {
        viewModelScope.launch {
            _viewActions.emit(NavigateToBluetoothPairError)
        }
    }

    /**
     * Drops any existing module connection and strips the refresh item before a new scan, so the
     * list shows no refresh control while scanning.
     */
    private fun startScanIfNotOngoing() {
        if (!_state.value.scanOngoing && !_state.value.pairing) {
            bluetoothDisconnectFromModuleUseCase.invoke()
            _state.value = _state.value.copy(
                scanOngoing = true,
                recyclerViewItems = removeRefreshFromAdapterItems(_state.value.recyclerViewItems),
            )
            startScan()
        }
    }

    private fun startScan() {
        // The scan flow is collected in a child job; `invokeOnCompletion` fires whether the flow
        // ends by itself or is cancelled, so `ScanFinished` is pushed in both cases.
        viewModelScope.launch {
            val scanJob = bluetoothScanForModulesUseCase()
                .onEach { pushEvent(ScanModulesUpdated(it)) }
                .launchIn(this)
            scanJob.invokeOnCompletion { pushEvent(ScanFinished) }

            // Caps each scan at ten seconds; cancelling the job triggers the completion handler
            // above.
            delay(10.seconds)
            scanJob.cancel()
        }
    }

    /**
     * Null modules are dropped before indexing, so dividers follow the filtered list. With modules
     * `[a, null, b, c]`, the items are a, b and c with `showDivider` true, true and false. Each
     * module's name is expected to be non-null here.
     */
    private fun createModulesList(modules: List<CMBTModule?>): List<BluetoothPairItem> {
        val noNullModules = modules.filterNotNull()
        return modules.filterNotNull().mapIndexed { index, cMBTModule ->
            BluetoothPairModuleItem(
                bluetoothName = cMBTModule.name!!,
                serial = cMBTModule.serial,
                showDivider = index != noNullModules.lastIndex,
            )
        }
    }

    /**
     * The refresh item is placed at index 0 and receives `true` when the scan found no modules, so
     * the view can show an empty state.
     */
    private fun addRefreshToAdapterItems(currentItems: List<BluetoothPairItem>): List<BluetoothPairItem> {
        return currentItems.toMutableList().apply {
            add(0, BluetoothPairRefreshItem(currentItems.isEmpty()))
        }
    }

    /**
     * Removes only a leading refresh item; a list without one at the head is returned unchanged,
     * so calling this twice is harmless.
     */
    private fun removeRefreshFromAdapterItems(currentItems: List<BluetoothPairItem>): List<BluetoothPairItem> {
        return if (currentItems.firstOrNull() is BluetoothPairRefreshItem) {
            currentItems - currentItems.first()
        } else {
            currentItems
        }
    }
}
