/*
 * Holds the listeners of one property as name-listener pairs, together with the last value seen.
 * updateValue stores a new value and calls every listener with it; add first hands a newcomer the
 * cached value and then appends it, so late listeners start with the current value.
 */
package com.valberex.bluetooth.library.internal.presentation

import android.util.Pair
import com.valberex.bluetooth.library.CMBTListenerWithError
import com.valberex.bluetooth.library.internal.system.CMBTLogger
import com.valberex.bluetooth.library.internal.types.CMBTPropertyImp

class PropertyListenerList<T> @JvmOverloads constructor(val logger: CMBTLogger, initialValue: T? = null) : ArrayList<Pair<String, CMBTListenerWithError<T>>>() {
    var cachedValue: T? = initialValue

    @Suppress("UNCHECKED_CAST")
    fun updateValue(value: CMBTPropertyImp):Unit {
        cachedValue = value as T
        forEach {
            logger.logLow("Calling listener value: ${value.toStringShort()} on ${it.second}")
            it.second.onNext(cachedValue!!)
        }
    }

    override fun add(element: Pair<String, CMBTListenerWithError<T>>): Boolean {
        logger.logLow("adding listener ${element.first} > ${element.second}")
        // With no cached value yet, the newcomer gets nothing until the next updateValue.
        cachedValue?.let { element.second?.onNext(it) }
        return super.add(element)
    }
}
