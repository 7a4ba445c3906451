/*
 * Builds the plain-text body of a support email: app and device details, network and Bluetooth
 * state and user and vehicle ids, then either a "Module not connected" note or the module's
 * metadata and version lines. `invoke` reads the first emitted connection state and uses it to
 * choose which section to append. Each helper takes only the first value of its flow, so the body
 * is a one-time snapshot.
 */
package com.valberex.arch.usecase

import android.content.Context
import android.os.Build
import com.valberex.arch.data.MetaData
import com.valberex.architecture.Utils
import com.valberex.architecture.component.network.model.NetworkStateModel
import com.valberex.architecture.component.user.repository.model.UserModel
import com.valberex.architecture.component.user.repository.model.UserVehicleModel
import com.valberex.architecture.standinModels.BluetoothRadioStateModel
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.rx2.asFlow
import javax.inject.Inject
import kotlin.math.roundToInt

class SupportEmailUseCase @Inject constructor(
    private val connectionStateUseCase: BluetoothObserveModuleConnectionStateUseCase,
    private val bluetoothFetchMetadataUseCase: BluetoothFetchMetadataUseCase,
    private val networkStateModel: NetworkStateModel,
    private val bluetoothRadioStateModel: BluetoothRadioStateModel,
    private val userModel: UserModel,
    private val userVehicleModel: UserVehicleModel,
    private val firmwareTypeUseCase: FirmwareTypeUseCase,
    private val vehicleTypeUseCase: VehicleTypeUseCase,
    private val stmVersionUseCase: StmVersionUseCase,
    private val bleVersionUseCase: BleVersionUseCase,
    private val context: Context,
) {

    suspend operator fun invoke() = buildString {
        append(getEmailBodyAppInfo(context))

        // The Rx connection stream is turned into a flow, and `first()` suspends until one state
        // arrives.
        val connectResult = connectionStateUseCase.observeState().asFlow().first()
        if (!connectResult.moduleConnectedAndReady()) {
            append("\nModule not connected!\n")
        } else {
            append(
                "\n${getMetaDataBody()}\n" +
                        "\n${getVersionInfo()}\n",
            )
        }
    }

    /**
     * User and vehicle ids are read only when `isDataAvailable` is true; otherwise a placeholder
     * line is written. `trimIndent` removes the shared leading indent from the template.
     */
    private fun getEmailBodyAppInfo(context: Context) = """
            Enter message here...
            
            ---
            App platform: ANDROID
            App version:  ${Utils.getAppVersionNameString(context)}
            Operating system version:  ${Build.VERSION.RELEASE}
            Manufacturer:  ${Build.MANUFACTURER}
            Model:  ${Build.MODEL}
            
            Network state:  ${networkStateModel.data}
            Bluetooth state:  ${bluetoothRadioStateModel.data}
            ---
            ${if (!userModel.isDataAvailable) "User not logged in" else "User id: ${userModel.data.id}"}
            ${if (!userVehicleModel.isDataAvailable) "No paired vehicle" else "Vehicle id: ${userVehicleModel.data.id}".plus("\n            Vehicle module id:  ${userVehicleModel.data.chipId}\n            ")}
        """.trimIndent()

    private suspend fun getMetaDataBody(): String {
        val result = bluetoothFetchMetadataUseCase().first()

        return getEmailBodyMetadata(result)
    }

    /**
     * Only entries whose `nameRes` matches one of the four keys are used, and a later duplicate
     * overwrites an earlier one. Lines always come out as model, serial, controller, then battery,
     * whatever the input order. A missing key is skipped, and an empty list gives an empty string.
     */
    private fun getEmailBodyMetadata(metaData: List<MetaData>) = buildString {
        var model: String? = null
        var serial: String? = null
        var controller: String? = null
        var battery: String? = null
        metaData.onEach {
            when (it.nameRes) {
                modelKey -> model = "Model: ${it.getStringValue()}\n"
                serialKey -> serial = "Serial Number: ${it.getStringValue()}\n"
                controllerKey -> controller = "Controller Version: ${it.getStringValue()}\n"
                batteryKey -> battery = "Battery Version: ${it.getStringValue()}\n"
            }
        }

        model?.let { append(it) }
        serial?.let { append(it) }
        controller?.let { append(it) }
        battery?.let { append(it) }
    }

    /**
     * The four flows are read one after another, and each call suspends until its first value
     * arrives.
     */
    private suspend fun getVersionInfo(): String {
        val fwType = firmwareTypeUseCase().first()
        val vType = vehicleTypeUseCase().first()
        val stmVersion = stmVersionUseCase().first()
        val bleVersion = bleVersionUseCase().first()
        return """
        STM Version: $stmVersion
        BLE Version: $bleVersion
        FW Type: ${formatFwType(fwType, vType)}
        """.trimIndent()
    }

    /**
     * A whole-number double drops its fraction (3.0 gives "3", 3.5 stays "3.5"). Strings lose any
     * NUL characters.
     */
    private fun MetaData.getStringValue() = when (this) {
        is MetaData.MetaLong -> value.toString()
        is MetaData.MetaDouble -> if (value % 1 == 0.0) {
            value.roundToInt().toString()
        } else {
            value.toString()
        }
        is MetaData.MetaString -> value
            .filter { it != '\u0000' }
            .toString()
    }

    /**
     * A vehicle type of "0" returns the firmware type unchanged; otherwise the two are joined with
     * a dot, so "A" and "2" give "A.2".
     */
    private fun formatFwType(fwType: String, vType: String) = if (vType == "0") {
        fwType
    } else {
        fwType.plus(".$vType")
    }
}
