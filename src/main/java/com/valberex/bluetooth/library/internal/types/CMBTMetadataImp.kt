/*
 * Adapts a server Metadata model into a Bluetooth property backed by CMBTPropertyImp. Every value
 * getter delegates to the base, and update forwards registry entries there. It carries no states,
 * so typed values follow only the base show type.
 */
package com.valberex.bluetooth.library.internal.types

import com.valberex.bluetooth.library.CMBTMetadata
import com.valberex.bluetooth.library.CMBTProperty
import io.swagger.client.model.Metadata
import io.swagger.client.model.RegistryDataParseInfo

class CMBTMetadataImp : CMBTPropertyImp, CMBTMetadata{

    var id: Long? = null

    override fun getUniqueId(): String {
        return propertyGetName()
    }


    override fun getName(): String {
        return super.propertyGetName()
    }

    fun writeInfo(): RegistryDataParseInfo? {
        return super.propertyGetWriteInfo()
    }

    override fun getShowType(): CMBTProperty.ValueType {
        return super.propertyGetShowType()
    }

    override fun getDoubleValue(): Double {
        return super.propertyGetDoubleValue()
    }

    override fun getStringValue(): String {
        return super.propertyGetStringValue()
    }

    override fun getLongValue(): Long {
        return super.propertyGetLongValue()
    }

    constructor()

    /**
     * The name resource is stored both as the resource and as the plain name, so getName and
     * getUniqueId return it. The multiplier is fixed at 1.0 rather than read from the model.
     */
    constructor(metadataIn: Metadata, moduleSerial: String?) {
        propertySetReadInfo(metadataIn.readInfo)
        propertySetWriteInfo(metadataIn.writeInfo)
        propertySetNameRes(metadataIn.nameRes)
        propertySetName(metadataIn.nameRes)
        propertySetMultiplier(1.0)
        // A null serial throws NullPointerException after the other fields are already set.
        propertySetModuleSerial(moduleSerial!!)
    }


    fun update(input: RegistryEntry): CMBTPropertyImp {
        return super.propertyUpdate(input)
    }

    override fun getAccessType(): CMBTProperty.CMAccessType {
        return super.propertyGetAccessType()
    }

    override fun getValue(): Double {
        return super.propertyGetValue()
    }

    override fun getUnit(): String {
        return super.propertyGetUnit()
    }

    override fun toStringShort(): String {
        return "CMBTMetadata[${getUniqueId()}:$propertyValue]"
    }

    override fun getTypedValue(): CMBTProperty.CMBTTypedValue {
        return when (getValueType()) {
            CMBTProperty.ValueType.Double -> CMBTProperty.CMBTTypedValue.CMBTDoubleValue(getDoubleValue())
            CMBTProperty.ValueType.String -> CMBTProperty.CMBTTypedValue.CMBTStringValue(getStringValue())
            CMBTProperty.ValueType.Long -> CMBTProperty.CMBTTypedValue.CMBTLongValue(getLongValue())
            // Thrown whenever the base show type reports State, since metadata has no states to
            // pick from.
            CMBTProperty.ValueType.State -> throw RuntimeException("Metadata does not support states")
        }
    }

    private fun getValueType(): CMBTProperty.ValueType {
        return getShowType()
    }
}
