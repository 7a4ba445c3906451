/*
 * Turns the module's connection state into a stream of lock results. Each new state cancels the
 * previous inner stream. When the module is connected and ready, the characteristic list is read
 * once and searched for "lock_state", and that characteristic's value stream is mapped to Locked
 * or Unlocked. Any other state emits a single LockNotAvailable.
 */
package com.valberex.arch.usecase

import com.valberex.arch.data.Characteristic
import com.valberex.bluetooth.library.CMBTCharacteristic
import kotlinx.coroutines.ExperimentalCoroutinesApi
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.flatMapLatest
import kotlinx.coroutines.flow.flowOf
import kotlinx.coroutines.flow.mapLatest
import kotlinx.coroutines.rx2.asFlow
import javax.inject.Inject

@ExperimentalCoroutinesApi
class VehicleLockStatusUseCase @Inject constructor(
    private val bluetoothObserveModuleConnectionStateUseCase: BluetoothObserveModuleConnectionStateUseCase,
    private val bluetoothFetchAllCharacteristicsUseCase: BluetoothFetchAllCharacteristicsAvailableUseCase,
    private val bluetoothFetchCharacteristicValueUseCase: BluetoothFetchCharacteristicValueUseCase
)  {

    operator fun invoke(): Flow<LockStatusResult> {
        return bluetoothObserveModuleConnectionStateUseCase.observeState().asFlow()
            .flatMapLatest { state ->
                if (state != null && state.moduleConnectedAndReady()) {
                    //find "lock_state" characteristic in servicesAvailableFlow
                    val servicesAvailableFlow = bluetoothFetchAllCharacteristicsUseCase.invoke()
                    // first() takes only the list available at that moment, so characteristics
                    // that appear later are not seen until the next connection state arrives.
                    val allCharacteristics = servicesAvailableFlow.first()
                    val lockCharacteristic = getLockCharacteristic(allCharacteristics)
                        ?: return@flatMapLatest flowOf(LockStatusResult.LockNotAvailable)
                    //read the value for this characteristic
                    val currentValueFlow = bluetoothFetchCharacteristicValueUseCase.invoke(lockCharacteristic)
                    // Each value from the characteristic becomes Locked or Unlocked. An exception
                    // from locked() here ends the whole returned flow.
                    return@flatMapLatest currentValueFlow.mapLatest { currentValue ->
                        if (locked(currentValue)) {
                            LockStatusResult.Locked
                        } else {
                            LockStatusResult.Unlocked
                        }
                    }
                } else {
                    // A null state or a module that is not ready gives one LockNotAvailable, which
                    // holds until the next state emission.
                    return@flatMapLatest flowOf(LockStatusResult.LockNotAvailable)
                }
            }
    }

    /**
     * Only "locked" and "unlocked" are accepted. Any other state name, or a characteristic that is
     * not a CharacteristicState, throws IllegalStateException. In the require case the message
     * block throws that exception itself.
     */
    private fun locked(characteristic: Characteristic): Boolean {
        require(characteristic is Characteristic.CharacteristicState) {
            throw IllegalStateException("Lock Characteristic is not a CharacteristicState")
        }
        return if (characteristic.currentStateNameRes == "locked") {
            true
        } else if (characteristic.currentStateNameRes == "unlocked") {
            false
        } else {
            throw IllegalStateException("Unknown CharacteristicState $characteristic")
        }
    }

    /**
     * Linear scan that returns the first characteristic named "lock_state", or null for an empty
     * list or no match.
     */
    private fun getLockCharacteristic(allCharacteristics: List<CMBTCharacteristic>): CMBTCharacteristic? {
        for(characteristic in allCharacteristics) {
            if(characteristic.getName() == "lock_state"){
                return characteristic
            }
        }
        return null
    }

    sealed class LockStatusResult {
        object Locked : LockStatusResult()
        object Unlocked : LockStatusResult()
        object LockNotAvailable : LockStatusResult()
    }
}
