package com.valberex.bluetooth.library

public interface CMBTProperty {

    enum class ValueType {
        Double ,                                                                // Number property.
        String ,                                                                // String property.
        Long,                                                                   // Whole-number property.
        State                                                                   // State property.
    }

    enum class CMAccessType {
        CMAccessTypeUnknown ,                                                   // The access level is not yet known.
        CMAccessTypeReadOnly ,                                                  // The property can only be read.
        CMAccessTypeReadWrite ,                                                 // The property can both be read and written.
        CMAccessTypeWriteOnly                                                   // The property can only be written.
    }

    /**
     * Sealed, so a when over these four cases needs no else branch.
     */
    sealed class CMBTTypedValue {
        data class CMBTLongValue(val value: Long): CMBTTypedValue()
        data class CMBTDoubleValue(val value: Double): CMBTTypedValue()
        data class CMBTStringValue(val value: String): CMBTTypedValue()
        /**
         * Unlike the other cases, the wrapped value here may be null.
         */
        data class CMBTStateValue(val value: CMBTPropertyState?): CMBTTypedValue()
    }

    fun getName(): String

    fun getUnit(): String

    fun getAccessType(): CMAccessType

    /**
     * Each deprecated getter below exposes one view of the value; getTypedValue carries the type
     * with the value.
     */
    @Deprecated("Use getTypedValue")
    fun getValue(): Double

    @Deprecated("Use getTypedValue")
    fun getDoubleValue(): kotlin.Double

    /**
     * Nullable, so a property may have no whole-number value.
     */
    @Deprecated("Use getTypedValue")
    fun getLongValue(): kotlin.Long?

    @Deprecated("Use getTypedValue")
    fun getStringValue(): String

    @Deprecated("Use getTypedValue")
    fun getShowType(): ValueType

    fun getTypedValue(): CMBTTypedValue
}
