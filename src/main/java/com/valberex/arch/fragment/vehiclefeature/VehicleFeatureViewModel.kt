/*
 * Exposes vehicle feature state, built from Bluetooth module connection changes and fetched
 * metadata, both as a coroutine Flow and as an RxJava Observable. On construction the view model
 * pushes its initial event, which starts watching connection results. A connected status that
 * differs from the stored one pushes a second event, and that event starts collecting metadata
 * into state. Module removal or any non-connected status cancels that collection and clears the
 * metadata. Every state change is copied into a BehaviorSubject for Rx callers.
 */
package com.valberex.arch.fragment.vehiclefeature

import androidx.lifecycle.viewModelScope
import com.valberex.arch.CoViewModel
import com.valberex.arch.usecase.BluetoothFetchMetadataUseCase
import com.valberex.arch.usecase.BluetoothObserveModuleConnectionStateUseCase
import com.valberex.arch.usecase.BluetoothObserveModuleConnectionStateUseCase.Result.ModuleRemoved
import com.valberex.arch.usecase.BluetoothObserveModuleConnectionStateUseCase.Result.NewConnectionState
import com.valberex.bluetooth.library.CMBTService.CMBTServiceStatus
import io.reactivex.Observable
import io.reactivex.subjects.BehaviorSubject
import javax.inject.Inject
import kotlinx.coroutines.Job
import kotlinx.coroutines.cancelChildren
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.emptyFlow
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.launch
import kotlinx.coroutines.rx2.asFlow

class VehicleFeatureViewModel @Inject constructor(
    private val bluetoothObserveModuleConnectionStateUseCase: BluetoothObserveModuleConnectionStateUseCase,
    private val bluetoothFetchMetadataUseCase: BluetoothFetchMetadataUseCase,
) : CoViewModel<VehicleFeatureState, VehicleFeatureEvent, Unit>() {

    private val _state = MutableStateFlow(VehicleFeatureState())
    override val state: Flow<VehicleFeatureState> = _state
    override val viewActions = emptyFlow<Unit>()

    /**
     * Replays the latest state to each new Rx subscriber; it is fed only by the collector launched
     * in init.
     */
    private val stateSubject = BehaviorSubject.create<VehicleFeatureState>()

    fun state(): Observable<VehicleFeatureState> {
        return stateSubject
    }

    private var metadataJob: Job? = null

    init {
        enableLogging()
        pushEvent(InitialVehicleFeature)

        viewModelScope.launch {
            state.onEach { stateSubject.onNext(it) }.launchIn(this)
        }
    }

    override fun pushEvent(event: VehicleFeatureEvent) {
        super.pushEvent(event)
        when (event) {
            InitialVehicleFeature -> {
                startObservingConnectionStatus()
            }
            StartObservingMetadata -> {
                startObservingMetadata()
            }
        }
    }

    private fun startObservingConnectionStatus() {
        viewModelScope.launch {
            bluetoothObserveModuleConnectionStateUseCase.observeState().asFlow()
                .onEach { result ->
                    when (result) {
                        ModuleRemoved -> {
                            resetMetadata()
                        }
                        is NewConnectionState -> {
                            handleNewConnectionState(result.state)
                        }
                    }
                }.launchIn(this)
        }
    }

    /*
        Bluetooth connection status changes drive the observing of metadata: a new
        connection starts it, any other status resets it.
     */
    private fun handleNewConnectionState(state: CMBTServiceStatus) {
        when (state) {
            CMBTServiceStatus.CONNECTED -> {
                // Metadata collection starts only when the stored status is not already CONNECTED,
                // so repeated CONNECTED emissions do not launch a second collector; e.g. null to
                // CONNECTED starts it, CONNECTED to CONNECTED does not.
                if (!(_state.value.moduleConnectionState != null && _state.value.moduleConnectionState == state)) {
                    pushEvent(StartObservingMetadata)
                }
            }
            else -> {
                resetMetadata()
            }
        }
        // Written after the check above, because that check must compare against the previous
        // status.
        _state.value = _state.value.copy(moduleConnectionState = state)
    }

    private fun startObservingMetadata() {
        // Each call overwrites the job reference, so resetMetadata can only cancel the latest
        // collection.
        metadataJob = viewModelScope.launch {
            bluetoothFetchMetadataUseCase().onEach { result ->
                _state.value = _state.value.copy(metadata = result)
            }.launchIn(this)
        }
    }

    private fun resetMetadata() {
        // Cancels the launchIn collector running inside the job, so a late metadata result cannot
        // refill the list that is cleared below.
        metadataJob?.cancelChildren()
        metadataJob = null
        _state.value = _state.value.copy(metadata = emptyList())
    }
}
