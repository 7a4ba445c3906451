/*
 * Adapts a server Characteristic model into a Bluetooth property. The secondary constructor copies
 * read and write parse info, unit, metric name, multiplier and module serial into the
 * CMBTPropertyImp base, and it wraps each State. Value, name, unit and access getters delegate to
 * the base, and update forwards registry entries there. Typed values report the matching state
 * whenever states exist; otherwise the base show type decides.
 */
package com.valberex.bluetooth.library.internal.types

import android.util.Log
import com.valberex.bluetooth.library.CMBTCharacteristic
import com.valberex.bluetooth.library.CMBTProperty
import com.valberex.bluetooth.library.CMBTPropertyState
import io.swagger.client.model.Characteristic
import io.swagger.client.model.RegistryDataParseInfo
import io.swagger.client.model.State

class CMBTCharacteristicImp() : CMBTPropertyImp(), CMBTCharacteristic {

    var id: Long? = null

    /**
     * Kept in the order the model lists states; getCurrentState returns the first one whose value
     * matches.
     */
    var availableStateImps: MutableList<ValbeRexStateImp> = mutableListOf()

    override fun hasStates(): Boolean {
        return this.availableStateImps.isNotEmpty()
    }

    override fun getStringValue(): String {
        return super.propertyGetStringValue()
    }

    override fun getDoubleValue(): Double {
        return super.propertyGetDoubleValue()
    }

    override fun getShowType(): CMBTProperty.ValueType {
        return super.propertyGetShowType()
    }

    override fun getLongValue(): Long {
        return super.propertyGetLongValue()
    }

    override fun getCurrentState(): CMBTPropertyState? {
        // Compares each state's Long, widened to Double, with the current value. For example, 2.0
        // matches a state of 2, while 2.5 matches none, logs an error and yields null.
        return availableStateImps.firstOrNull { it.getValue().toDouble() == this.getValue() }
            ?: run {
                Log.e("CMBT", "getCurrentState failed for ${getName()} value : ${getValue()}")
                null
            }
    }

    override fun getAvailableStates(): List<CMBTPropertyState> {
        // Returns a copy, so callers cannot add to or remove from the internal list.
        return ArrayList<CMBTPropertyState>(availableStateImps)
    }

    override fun getTypedValue(): CMBTProperty.CMBTTypedValue {
        return when (valueType) {
            CMBTProperty.ValueType.Double -> CMBTProperty.CMBTTypedValue.CMBTDoubleValue(getDoubleValue())
            CMBTProperty.ValueType.String -> CMBTProperty.CMBTTypedValue.CMBTStringValue(getStringValue())
            CMBTProperty.ValueType.Long -> CMBTProperty.CMBTTypedValue.CMBTLongValue(getLongValue())
            // Can wrap null when no state matches the current value.
            CMBTProperty.ValueType.State -> CMBTProperty.CMBTTypedValue.CMBTStateValue(getCurrentState())
        }
    }

    /**
     * Any state at all forces the State type, overriding the base show type.
     */
    private val valueType: CMBTProperty.ValueType
        get() = if (getAvailableStates().isNotEmpty()) {
            CMBTProperty.ValueType.State
        } else {
            getShowType()
        }

    /**
     * Identity is the metric name, so characteristics that share a metric share an id.
     */
    override fun getUniqueId(): String {
        return getName()
    }

    /**
     * Captures a State's value, name resource and image resource once, at construction.
     */
    class ValbeRexStateImp(s: State) : CMBTPropertyState {
        private var value: Long = s.value
        private val name: String? = s.nameRes
        private val image: String? = s.imageRes

        override fun getName(): String? = name
        override fun getValue(): Long = value
        override fun getImage(): String? = image
    }

    override fun toStringShort(): String {
        return "CMBTCharacteristic[${getUniqueId()}:$propertyValue]"
    }

    override fun toString(): String {
        return "CMBTCharacteristicImp{" +
                "name='" + propertyName + '\''.toString() +
                ", availableStateImps=" + availableStateImps +
                ", moduleSerial='" + moduleSerial + '\''.toString() +
                ", readInfo=" + propertyReadInfo +
                ", writeInfo=" + propertyWriteInfo +
                ", unit='" + propertyUnit + '\''.toString() +
                ", multiplier=" + propertyMultiplier +
                ", value=" + propertyValue +
                '}'.toString()
    }

    override fun getName(): String {
        return super.propertyGetName()
    }

    fun writeInfo(): RegistryDataParseInfo? {
        return super.propertyGetWriteInfo()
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

    fun update(input: RegistryEntry): CMBTPropertyImp {
        return super.propertyUpdate(input)
    }

    constructor(characteristic: Characteristic, moduleSerial: String?) : this() {
        propertySetReadInfo(characteristic.readInfo)
        propertySetWriteInfo(characteristic.writeInfo)
        propertySetUnit(characteristic.unit)
        propertySetName(characteristic.metric)
        propertySetMultiplier(characteristic.multiplyer.toDouble())
        // A null module serial throws NullPointerException here, before any states are added.
        propertySetModuleSerial(moduleSerial!!)

        // A null states list leaves the characteristic stateless, so valueType falls back to the
        // show type.
        characteristic.states?.forEach { state ->
            this.availableStateImps.add(ValbeRexStateImp(state))
        }
    }
}
