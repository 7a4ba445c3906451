/*
 * Keeps the latest bytes of each write register, built from values extracted from incoming read
 * registers. updateWithReadRegistry first publishes the read register. It then pairs the read and
 * write info of every characteristic and setting that reads from that register and has write info.
 * Each pair's value is pulled out of the read bytes and mapped onto its write register's bytes.
 * updateStoredValue maps one value onto a cached write register and returns the updated entry.
 */
package com.valberex.bluetooth.library.internal.repository

import android.util.Pair
import com.valberex.bluetooth.library.internal.dataAccess.CMBTConfigImp
import com.valberex.bluetooth.library.internal.system.BitWiseUtil
import com.valberex.bluetooth.library.internal.system.blankBytes
import com.valberex.bluetooth.library.internal.types.CMBTPropertyImp
import com.valberex.bluetooth.library.internal.types.RegistryEntry
import io.reactivex.subjects.PublishSubject
import io.swagger.client.model.RegistryDataParseInfo

class RegistryCache {
    /**
     * Emits every read register passed to updateWithReadRegistry before any cache work runs.
     */
    val readRegistryUpdated = PublishSubject.create<RegistryEntry>()

    /**
     * Keyed by write registry id; each entry holds the bytes built so far for that write register.
     */
    private val cachedRegistryByWriteId = HashMap<String, RegistryEntry>()

    fun updateWithReadRegistry(
        readRegistry: RegistryEntry,
        config: CMBTConfigImp
    ) {
        readRegistryUpdated.onNext(readRegistry)

        val readWritePairs = mutableListOf<Pair<RegistryDataParseInfo?, RegistryDataParseInfo?>>()
        val readWriteProperties = mutableListOf<CMBTPropertyImp>()
        // characteristics and settings must both be non-null, or the !! throws.
        readWriteProperties.addAll(config.characteristics!!)
        readWriteProperties.addAll(config.settings!!)

        readWriteProperties.filter {
            // The && short-circuits, so read info is only dereferenced for properties that have
            // write info; those properties must also have read info.
            it.propertyWriteInfo != null && it.propertyReadInfo!!.registryId == readRegistry.getregId()
        }.forEach {
            readWritePairs.add(Pair(it.propertyReadInfo, it.propertyWriteInfo))
        }

        // One byte array per distinct write register, so properties sharing a write register all
        // map onto the same array.
        val pendingRegistryToUpdate = HashMap<String, ByteArray?>()
        readWritePairs.forEach {
            if (!pendingRegistryToUpdate.containsKey(it.second!!.registryId)) {
                val cachedRegistry = cachedRegistryByWriteId[it.second!!.registryId]
                if (cachedRegistry != null) {
                    // Starting from the cached bytes keeps bits set earlier by other properties or
                    // by updateStoredValue.
                    pendingRegistryToUpdate[cachedRegistry.getregId()] = cachedRegistry.value
                } else {
                    // initialise empty register
                    pendingRegistryToUpdate[it.second!!.registryId!!] =
                        byteArrayOf(0, 0, 0, 0, 0, 0, 0, 0)
                }
            }
        }

        readWritePairs.forEach {
            val readInfo = it.first!!
            val writeInfo = it.second!!
            val sourceValue = readRegistry.value
            // Extracts the property's value from the read bytes using the read calculation,
            // treated as signed only for SIGNED types.
            val sourceValInt = BitWiseUtil.calculateLongValueFromByteBuffer(
                sourceValue,
                readInfo.calculation,
                readInfo.type == RegistryDataParseInfo.TypeEnum.SIGNED
            )
            val destinationRegistryValue = pendingRegistryToUpdate[writeInfo.registryId]!!
            // Pairs for the same write register are applied one after another, in the order
            // characteristics then settings.
            BitWiseUtil.mapNewValueOntoRegistry(
                sourceValInt,
                destinationRegistryValue,
                writeInfo.calculation
            )
        }

        // Only write registers fed by this read register are replaced; other cache entries stay as
        // they were.
        for (entry in pendingRegistryToUpdate.entries) {
            cachedRegistryByWriteId[entry.key] = RegistryEntry(entry.key, entry.value!!)
        }
    }

    fun updateStoredValue(writeInfo: RegistryDataParseInfo?, value: Long): RegistryEntry {
        // With no cached entry for this write register, blankBytes is the starting array; a null
        // writeInfo throws here.
        val stored = cachedRegistryByWriteId[writeInfo!!.registryId]?.value ?: blankBytes
        BitWiseUtil.mapNewValueOntoRegistry(value, stored, writeInfo.calculation)
        val newRegistryEntry = RegistryEntry(writeInfo.registryId, stored)
        cachedRegistryByWriteId[writeInfo.registryId] = newRegistryEntry
        return newRegistryEntry
    }
}
