/*
 * Holds the vehicle screen's state for lights, assist level and lock status. Two Rx characteristic
 * streams and one coroutine lock flow all feed pushEvent, which copies the current state with one
 * field replaced. A collector started in init mirrors each StateFlow value into a BehaviorSubject,
 * so Rx callers can read the same state through state(). Rx subscriptions are held in disposables
 * and cleared in onCleared, while the lock collection ends with viewModelScope.
 */
package com.valberex.arch.fragment.vehicleDataFragment

import androidx.lifecycle.viewModelScope
import com.valberex.arch.CoViewModel
import com.valberex.arch.usecase.VehicleLockStatusUseCase
import com.valberex.architecture.standinModels.Characteristic
import com.valberex.architecture.standinModels.Metric
import com.valberex.architecture.standinModels.VehicleConfigModel
import io.reactivex.Observable
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.subjects.BehaviorSubject
import javax.inject.Inject
import kotlinx.coroutines.launch
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.emptyFlow
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach

class VehicleDataViewModel @Inject constructor(
    var vehicleConfigModel: VehicleConfigModel,
    val vehicleLockStatusUseCase: VehicleLockStatusUseCase
) : CoViewModel<VehicleDataState, VehicleDataEvent, Unit>() {

    /**
     * StateFlow needs a starting value, so collectors see a default VehicleDataState before any
     * event arrives.
     */
    private val _state = MutableStateFlow(VehicleDataState())
    override val state: Flow<VehicleDataState> = _state

    /**
     * Fed only by the mirror collector in init; it replays the latest state to each new Rx
     * subscriber.
     */
    private val _stateObservable: BehaviorSubject<VehicleDataState> = BehaviorSubject.create()

    private val disposables = CompositeDisposable()

    override val viewActions = emptyFlow<Unit>()

    init {
        enableLogging()
        // Mirror every state into the Rx subject
        viewModelScope.launch {
            // launchIn(this) starts a child of the launched coroutine, so mirroring stops when
            // viewModelScope is cancelled.
            state.onEach {
                _stateObservable.onNext(it)
            }.launchIn(this)
        }
        observeLock()
    }

    private fun observeLock() {
        // A null characteristic reaches charToParameterStatus and becomes NotSupported.
        disposables.add(vehicleConfigModel.getCharacteristicByMetric(Metric.lights).subscribe {
            pushEvent(LightsStatusChange(it))
        })
        disposables.add(vehicleConfigModel.getCharacteristicByMetric(Metric.assist_level).subscribe {
            pushEvent(AssistLevelChange(it))
        })
        // This collection is not in disposables; it is cancelled with viewModelScope instead.
        viewModelScope.launch {
            vehicleLockStatusUseCase.invoke().collect {
                pushEvent(OnLockStatusChanged(it))
            }
        }
    }

    override fun onCleared() {
        // Stops both characteristic subscriptions from calling pushEvent after the model is
        // cleared.
        disposables.clear()
        super.onCleared()
    }

    override fun pushEvent(event: VehicleDataEvent) {
        // Each branch reads the current value and writes back a copy with only one field changed.
        when (event) {
            is OnLockStatusChanged -> _state.value =
                _state.value.copy(lockStatus = event.lockStatus)

            is AssistLevelChange -> _state.value =
                _state.value.copy(assistStatus = charToParameterStatus(event.it))
            is LightsStatusChange -> _state.value =
                _state.value.copy(lightsStatus = charToParameterStatus(event.it))
        }
    }

    /**
     * Maps a null characteristic to NotSupported, a writable one to Enabled, and any other to
     * Disabled.
     */
    private fun charToParameterStatus(c: Characteristic?): ParameterStatus {
        return if (c == null) {
            NotSupported
        } else {
            if (c.isWritable()) Enabled else Disabled
        }
    }

    fun state(): Observable<VehicleDataState> {
        return _stateObservable
    }
}
