/*
 * Holds one device property's parsed state: how to read and write it, its unit, its multiplier and
 * its latest decoded value. propertyUpdate turns a RegistryEntry's value bytes into a number with
 * BitWiseUtil, using the read info's calculation and signedness, then scales it by the multiplier
 * into propertyValue. The value getters then return that one field as a double, a truncated long,
 * or eight bytes of UTF-8 text. The access type and byte id depend only on which parse infos are
 * set, and equality and hashing rest on the subclass's getUniqueId.
 */
package com.valberex.bluetooth.library.internal.types

import com.valberex.bluetooth.library.CMBTProperty
import com.valberex.bluetooth.library.internal.system.BitWiseUtil
import io.swagger.client.model.RegistryDataParseInfo
import java.nio.ByteBuffer

abstract class CMBTPropertyImp {

    /**
     * Written by propertyUpdate and read by every value getter, so it holds the scaled value, not
     * the raw register number.
     */
    var propertyValue: Double = 0.0
    var propertyLongValue: Long = 0
    var propertyWriteOnlyValue: Long = 0
    /**
     * 0.0 means unset here, and propertyGetMultiplier then uses 1.
     */
    var propertyMultiplier: Double = 0.0
    /**
     * lateinit, so reading it before assignment throws UninitializedPropertyAccessException, which
     * propertyGetShowType can do when show is not "string" or "long".
     */
    lateinit var propertyName: String
    var propertyStringValue: String? = null
    var propertyDoubleValue: Double = 0.0

    var propertyReadInfo: RegistryDataParseInfo? = null
    var propertyWriteInfo: RegistryDataParseInfo? = null
    var propertyUnit: String? = null
    lateinit var moduleSerial: String
    var propertyAccessType: CMBTProperty.CMAccessType? = null
    var nameRes: String? = null


    protected fun propertySetModuleSerial(moduleSerial: String) {
        this.moduleSerial = moduleSerial
    }

    protected fun propertySetMultiplier(multiplyer: Double) {
        this.propertyMultiplier = multiplyer
    }

    protected fun propertySetName(name: String) {
        this.propertyName = name
    }

    protected fun propertySetUnit(unit: String?) {
        this.propertyUnit = unit
    }

    protected fun propertySetWriteInfo(writeInfo: RegistryDataParseInfo?) {
        this.propertyWriteInfo = writeInfo
    }

    protected fun propertySetReadInfo(readInfo: RegistryDataParseInfo?) {
        this.propertyReadInfo = readInfo
    }


    /**
     * Checked in order: show "string" wins, then "long" or the name text_bike_serial, otherwise
     * Double; a null read info falls through to the name check.
     */
    fun propertyGetShowType(): CMBTProperty.ValueType {
        return when {
            propertyReadInfo?.show == "string" -> CMBTProperty.ValueType.String
            propertyReadInfo?.show == "long" || propertyName == "text_bike_serial" -> CMBTProperty.ValueType.Long
            else -> CMBTProperty.ValueType.Double
        }
    }

    // Reads the 8 big-endian bytes of the truncated value as UTF-8 text
    fun propertyGetStringValue(): String {
        // Any fractional part is dropped before the bytes are taken.
        val l = propertyValue.toLong()
        return longToString(l)
    }

    fun propertyGetName(): String {
        return this.propertyName
    }

    fun propertyGetValue(): Double {
        return this.propertyValue
    }

    protected fun propertyLongValue(): Long {
        return this.propertyLongValue
    }

    fun propertyGetDoubleValue(): Double {
        return propertyValue
    }

    fun propertyGetLongValue(): Long {
        return propertyValue.toLong()
    }

    fun propertyGetUnit(): String {
        // Empty when no unit was set.
        return propertyUnit ?: ""
    }


    override fun equals(other: Any?): Boolean {
        return (other is CMBTPropertyImp) && this.getUniqueId() == other.getUniqueId()
    }

    /**
     * Same fold as String.hashCode but seeded with 7, so equal unique ids give equal hashes,
     * matching equals.
     */
    override fun hashCode(): Int {
        val uniqueId = this.getUniqueId()
        var hash = 7

        for (i in 0 until uniqueId.length) {
            hash = hash * 31 + uniqueId[i].toInt()
        }
        return hash
    }

    /**
     * Needs propertyReadInfo to be set, or the !! throws; for example, a raw reading of 250 with
     * multiplier 0.1 stores 25.0.
     */
    fun propertyUpdate(input: RegistryEntry): CMBTPropertyImp {
        val value = input.value
        val id = propertyReadInfo!!.calculation
        propertyValue = BitWiseUtil.calculateLongValueFromByteBuffer(
            value,
            id,
            propertyReadInfo!!.type == RegistryDataParseInfo.TypeEnum.SIGNED
        ).toDouble() * propertyGetMultiplier()
        return this
    }

    abstract fun toStringShort(): String

    abstract fun getUniqueId(): String

    /**
     * Mapping 0 to 1 keeps an unset multiplier from turning every value into zero.
     */
    fun propertyGetMultiplier(): Double {
        return if (propertyMultiplier == 0.0) 1.0 else propertyMultiplier
    }

    /**
     * Built only from whether read and write info are present; the propertyAccessType field is not
     * consulted.
     */
    fun propertyGetAccessType(): CMBTProperty.CMAccessType {
        val writable = writable()
        val readable = readable()
        return if (writable && readable) CMBTProperty.CMAccessType.CMAccessTypeReadWrite
        else if (writable && !readable) CMBTProperty.CMAccessType.CMAccessTypeWriteOnly
        else if (!writable && readable) CMBTProperty.CMAccessType.CMAccessTypeReadOnly
        else CMBTProperty.CMAccessType.CMAccessTypeUnknown
    }

    fun readable(): Boolean {
        return this.propertyReadInfo != null
    }

    fun writable(): Boolean {
        return this.propertyWriteInfo != null
    }

    fun propertyGetWriteInfo(): RegistryDataParseInfo? {
        return propertyWriteInfo
    }

    fun propertySetNameRes(nameRes: String?) {
        this.nameRes = nameRes
    }

    /**
     * The read registry id is preferred when both infos exist.
     */
    fun propertyGetByteId(): String? {
        return when {
            readable() -> propertyReadInfo?.registryId
            writable() -> propertyWriteInfo?.registryId
            else -> null
        }
    }

    companion object {
        private fun longToString(aLong: Long): String {
            val bytes = longToBytes(aLong)
            return String(bytes, Charsets.UTF_8)
        }

        private fun longToBytes(x: Long): ByteArray {
            // ByteBuffer writes big-endian by default, so the high byte becomes the first
            // character.
            val buffer = ByteBuffer.allocate(java.lang.Long.BYTES)
            buffer.putLong(x)
            return buffer.array()
        }
    }


}
