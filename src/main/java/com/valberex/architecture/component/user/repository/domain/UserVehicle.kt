package com.valberex.architecture.component.user.repository.domain

import com.valberex.architecture.component.shared.domain.BaseDomain

/**
 * The user's paired vehicle, known by the serial number (chip id) of its Bluetooth module. data
 * holds the last values the vehicle sent to the cloud. Kotlin, so that Kotlin callers can name
 * the constructor's serialNumber.
 */
class UserVehicle(serialNumber: String?) : BaseDomain() {

    var chipId: String? = serialNumber

    var name: String? = null

    var data: VehicleCloudData? = null
        private set
}
