/*
 * Turns a VehicleSetting into a CMBTSetting whose value is scaled between a raw register number
 * and a user-facing number. update stores the raw decoded number without scaling, and the getters
 * map it as min + raw * multiplier - offset. calculateWriteProperty runs that mapping backwards to
 * turn a user value into a raw value to write. Settings are identified by group id plus name, and
 * that key also drives equals and hashCode.
 */
package com.valberex.bluetooth.library.internal.types

import com.valberex.bluetooth.library.CMBTProperty
import com.valberex.bluetooth.library.CMBTSetting
import com.valberex.bluetooth.library.internal.system.BitWiseUtil
import io.swagger.client.model.RegistryDataParseInfo
import io.swagger.client.model.VehicleSetting
import kotlin.math.roundToLong

class CMBTSettingImp : CMBTPropertyImp, CMBTSetting {
    var id: Long? = null
    var settingType: String = "slider"
    var settingUniqueId: String? = null
    var settingMinValue: Long = 0
    var settingMaxValue: Long = 0
    var settingDefaultValue: Long = 0
    var settingValueOffset: Int = 0
    var settingGroupId: String? = null

    constructor() : super()

    /**
     * moduleSerial must not be null or the !! throws; setting.type replaces the "slider" default
     * only when it is non-null.
     */
    constructor(setting: VehicleSetting, moduleSerial: String?) : super() {
        propertyName = setting.uniqueId
        propertyReadInfo = setting.readInfo
        propertyWriteInfo = setting.writeInfo
        propertyUnit = setting.unit
        settingUniqueId = setting.uniqueId
        propertyMultiplier = setting.multiplyer
        settingMinValue = setting.minValue
        settingMaxValue = setting.maxValue
        settingDefaultValue = setting.defaultValue
        settingValueOffset = setting.valueOffset
        settingGroupId = setting.groupId
        setting.type?.let { settingType = it }
        this.moduleSerial = moduleSerial!!

    }

    /**
     * Unlike propertyUpdate, the multiplier is not applied here, because the getters apply it
     * together with min and offset.
     */
    fun update(input: RegistryEntry): CMBTPropertyImp {
        val value = input.value
        val id = propertyReadInfo!!.calculation
        propertyValue = BitWiseUtil.calculateLongValueFromByteBuffer(
            value,
            id,
            propertyReadInfo!!.type == RegistryDataParseInfo.TypeEnum.SIGNED
        ).toDouble()

        return this
    }

    /**
     * getGroupId throws when settingGroupId is null, so equals and hashCode do as well.
     */
    override fun getUniqueId(): String {
        return getGroupId() + getName()
    }

    override fun getDoubleValue(): Double {
        // Example: min 10, raw 5, multiplier 2, offset 3 gives 10 + (10 - 3) = 17.
        return getMinValue() + (propertyGetDoubleValue() * multiplier - settingValueOffset)
    }

    private fun accessType(): CMBTProperty.CMAccessType {
        return propertyGetAccessType()
    }

    override fun getName(): String {
        return propertyGetName()
    }

    private val multiplier: Double
        get() = propertyGetMultiplier()


    override fun getStringValue(): String {
        return propertyGetStringValue()
    }

    override fun getShowType(): CMBTProperty.ValueType {
        return propertyGetShowType()
    }

    override fun getLongValue(): Long {
        // The raw value is truncated to a long first, then the whole result is rounded.
        return (getMinValue() + (propertyGetLongValue() * multiplier - settingValueOffset)).roundToLong()
    }

    override fun getValue(): Double {
        // Only the scaled part is rounded before min is added, and the sum is returned as a
        // Double.
        return (getMinValue() + (propertyValue * multiplier - settingValueOffset).roundToLong()).toDouble()
    }

    fun writeInfo(): RegistryDataParseInfo? {
        return propertyGetWriteInfo()
    }

    override fun getAccessType(): CMBTProperty.CMAccessType {
        return accessType()
    }

    override fun getUnit(): String {
        return propertyGetUnit()
    }

    override fun getMinValue(): Long {
        return settingMinValue
    }

    override fun getMaxValue(): Long {
        return settingMaxValue
    }

    override fun getGroupId(): String {
        return settingGroupId!!
    }

    override fun getType(): String {
        return settingType
    }

    override fun getDefaultValue(): Long {
        return settingDefaultValue
    }


    /**
     * Inverse of getDoubleValue, so the 17 produced there maps back to raw 5.
     */
    fun calculateWriteProperty(input: Int): Long {
        // Result truncates toward zero. Input 17, min 10, multiplier 2, offset 3 gives (7 + 3) * 0.5
        // = 5.
        return ((input - settingMinValue + settingValueOffset) * (1 / multiplier)).toLong()
    }

    override fun toStringShort(): String {
        return "CMBTSetting[" + getUniqueId() + ":" + propertyValue + "]"
    }

    /**
     * Chosen by the read info's show type; a State type is rejected with an exception.
     */
    override fun getTypedValue(): CMBTProperty.CMBTTypedValue {
        val valueType = valueType
        return when (valueType) {
            CMBTProperty.ValueType.Double -> CMBTProperty.CMBTTypedValue.CMBTDoubleValue(getDoubleValue())
            CMBTProperty.ValueType.String -> CMBTProperty.CMBTTypedValue.CMBTStringValue(getStringValue())
            CMBTProperty.ValueType.Long -> CMBTProperty.CMBTTypedValue.CMBTLongValue(getLongValue())
            CMBTProperty.ValueType.State -> throw RuntimeException("Settings do not support states")
        }
    }

    private val valueType: CMBTProperty.ValueType
        get() = propertyGetShowType()

}
