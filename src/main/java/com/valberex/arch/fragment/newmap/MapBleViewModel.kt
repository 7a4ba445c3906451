/*
 * Holds the lock button state for a map screen. Lock statuses from VehicleLockStatusUseCase come
 * back through pushEvent, and lock presses call LockVehicleUseCase. Every change goes into the
 * private MutableStateFlow, which is copied into an Rx subject so Observable consumers see the
 * same states.
 */
package com.valberex.arch.fragment.newmap

import androidx.lifecycle.viewModelScope
import com.valberex.arch.CoViewModel
import com.valberex.arch.usecase.LockVehicleUseCase
import com.valberex.arch.usecase.VehicleLockStatusUseCase
import com.valberex.arch.usecase.VehicleLockStatusUseCase.LockStatusResult.LockNotAvailable
import com.valberex.arch.usecase.VehicleLockStatusUseCase.LockStatusResult.Locked
import com.valberex.arch.usecase.VehicleLockStatusUseCase.LockStatusResult.Unlocked
import com.valberex.architecture.Utils
import io.reactivex.Observable
import io.reactivex.subjects.BehaviorSubject
import javax.inject.Inject
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.emptyFlow
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.launch

class MapBleViewModel @Inject constructor(
    val lockVehicleUseCase: LockVehicleUseCase,
    val vehicleLockStatusUseCase: VehicleLockStatusUseCase,
) : CoViewModel<MapBleState, MapBleEvent, Unit>() {

    /**
     * Mutable, internal version of the state saved in a [MutableStateFlow], so it can be updated from within this
     * ViewModel.
     */
    private val _state: MutableStateFlow<MapBleState> = MutableStateFlow(MapBleState())
    override val state: Flow<MapBleState> = _state

    /**
     * Replays the latest state to each new Rx subscriber. It stays empty until the copying
     * coroutine started in init delivers the first value.
     */
    private val _stateObservable = BehaviorSubject.create<MapBleState>()

    override val viewActions: Flow<Unit> = emptyFlow()

    /**
     * Mirrors every state change into the Rx subject and starts listening for lock status changes.
     */
    init {
        enableLogging()
        viewModelScope.launch {
            // A StateFlow collection never completes, so this copying runs until viewModelScope is
            // cancelled.
            state.onEach { _stateObservable.onNext(it) }.launchIn(this)
        }
        observeLock()
    }

    override fun pushEvent(event: MapBleEvent) {
        when (event) {
            is OnLockPressed -> viewModelScope.launch {
                // A press toggles the lock: if the button currently shows locked, it requests an
                // unlock (false), and the other way round.
                val enableLock = !_state.value.lockButtonLocked
                Utils.logEvent(
                    "Lock_function",
                    if (enableLock) "bike_locked_pressed" else "bike_unlocked_pressed"
                )
                // The button state is not changed here. It only flips when the status flow reports
                // Locked or Unlocked.
                lockVehicleUseCase(enableLock)
            }

            is OnLockStatusChanged -> when (event.lockStatus) {
                // lockButtonLocked is left as it was, so the last known lock state survives while
                // the lock is unavailable.
                LockNotAvailable -> _state.value = _state.value.copy(lockAvailable = false)
                Locked -> _state.value = _state.value.copy(lockButtonLocked = true, lockAvailable = true)
                Unlocked -> _state.value = _state.value.copy(lockButtonLocked = false, lockAvailable = true)
            }

            is OnLockButtonCovered -> _state.value = _state.value.copy(lockCovered = event.covered)
        }
    }

    fun state(): Observable<MapBleState> = _stateObservable

    private fun observeLock() {
        viewModelScope.launch {
            // Each status goes through pushEvent, so remote updates and UI events share one
            // state-update path.
            vehicleLockStatusUseCase().collect {
                pushEvent(OnLockStatusChanged(it))
            }
        }
    }

}
