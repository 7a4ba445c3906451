/*
 * Adapts a server Diagnostics model into a Bluetooth property backed by CMBTPropertyImp, and every
 * getter delegates to that base. Unlike characteristics it has no states, so its typed value comes
 * straight from the base show type.
 */
package com.valberex.bluetooth.library.internal.types

import com.valberex.bluetooth.library.CMBTDiagnostic
import com.valberex.bluetooth.library.CMBTProperty
import io.swagger.client.model.Diagnostics
import io.swagger.client.model.RegistryDataParseInfo

class CMBTDiagnosticsImp : CMBTPropertyImp, CMBTDiagnostic {

    var id: Long? = null

    /**
     * Identity is the title, so two diagnostics with the same title share an id.
     */
    override fun getUniqueId(): String {
        return getName()
    }


    override fun getValue(): Double {
        return super.propertyGetValue()
    }

    override fun getAccessType(): CMBTProperty.CMAccessType {
        return super.propertyGetAccessType()
    }

    override fun getUnit(): String {
        return super.propertyGetUnit()
    }

    fun writeInfo(): RegistryDataParseInfo? {
        return super.propertyGetWriteInfo()
    }

    override fun getName(): String {
        return super.propertyGetName()
    }

    override fun getStringValue(): String {
        return propertyGetStringValue()
    }

    override fun getShowType(): CMBTProperty.ValueType {
        return super.propertyGetShowType()
    }

    override fun getLongValue(): Long {
        return super.propertyGetLongValue()
    }

    override fun getDoubleValue(): Double {
        return super.propertyGetDoubleValue()
    }

    constructor()

    /**
     * Sets only the title as name, the read and write parse info and the serial; unit and
     * multiplier keep the base defaults. A null serial throws NullPointerException.
     */
    constructor(d: Diagnostics, deviceSerial: String?) {
        propertySetName(d.title)
        propertySetReadInfo(d.readInfo)
        propertySetWriteInfo(d.writeInfo)
        propertySetModuleSerial(deviceSerial!!)
    }

    fun update(input: RegistryEntry): CMBTPropertyImp {
        return super.propertyUpdate(input)
    }

    override fun toStringShort(): String {
        return "CMBTDiagnostics[${getUniqueId()}:$propertyValue]"
    }

    override fun getTypedValue(): CMBTProperty.CMBTTypedValue {
        return when (valueType) {
            CMBTProperty.ValueType.Double -> CMBTProperty.CMBTTypedValue.CMBTDoubleValue(getDoubleValue())
            CMBTProperty.ValueType.String -> CMBTProperty.CMBTTypedValue.CMBTStringValue(getStringValue())
            CMBTProperty.ValueType.Long -> CMBTProperty.CMBTTypedValue.CMBTLongValue(getLongValue())
            // Reached only if the base show type reports State, since no state list exists here.
            CMBTProperty.ValueType.State -> throw RuntimeException("Diagnostics do not support states")
        }
    }

    private val valueType: CMBTProperty.ValueType
        get() = getShowType()
}
