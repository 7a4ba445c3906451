/*
 * Sets the vehicle lock over Bluetooth. It checks one connection-state snapshot, takes the first
 * emitted characteristic list and finds the characteristic named lock_state. It then picks that
 * characteristic's state named locked or unlocked and writes the state's value. Each missing step
 * throws IllegalStateException, so callers must handle it.
 */
package com.valberex.arch.usecase

import com.valberex.bluetooth.library.CMBTCharacteristic
import com.valberex.bluetooth.library.CMBTPropertyState
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.rx2.asFlow
import javax.inject.Inject

class LockVehicleUseCase @Inject constructor(
    private val bluetoothObserveModuleConnectionStateUseCase: BluetoothObserveModuleConnectionStateUseCase,
    private val bluetoothFetchAllCharacteristicsUseCase: BluetoothFetchAllCharacteristicsAvailableUseCase,
    private val bluetoothSetCharacteristicValueUseCase: BluetoothSetCharacteristicValueUseCase
) {
    suspend operator fun invoke(newLockValue: Boolean) {
        val result = bluetoothObserveModuleConnectionStateUseCase.observeState().asFlow().first()
        if (!result.moduleConnectedAndReady()) {
            throw IllegalStateException("Module not connected!")
        }
        // Only the first emission is used, so a list that changes later is not seen.
        val characteristics = bluetoothFetchAllCharacteristicsUseCase().first()

        val lockStateCharacteristic = getLockCharacteristic(characteristics)
            ?: throw IllegalStateException("Vehicle does not have lock state!")

        // For example, true looks up the state named "locked". The value written is what that
        // state reports, not the Boolean itself.
        val desiredValue = getState(
            characteristic = lockStateCharacteristic,
            name = if (newLockValue) "locked" else "unlocked"
        ) ?: throw IllegalStateException("Vehicle lock state not found")

        bluetoothSetCharacteristicValueUseCase(lockStateCharacteristic, desiredValue.getValue())
    }

    /**
     * Scans in order and returns the first state whose name matches exactly, or null if none
     * matches.
     */
    private fun getState(characteristic: CMBTCharacteristic, name: String): CMBTPropertyState? {
        characteristic.getAvailableStates().forEach {
            if (it.getName() == name) return it
        }

        return null
    }

    private fun getLockCharacteristic(allCharacteristics: List<CMBTCharacteristic>): CMBTCharacteristic? {
        allCharacteristics.forEach {
            if (it.getName() == "lock_state") return it
        }

        return null
    }
}
