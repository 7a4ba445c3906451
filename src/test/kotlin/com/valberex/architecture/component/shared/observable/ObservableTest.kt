/*
 * Checks Observable's listener bookkeeping through a subclass whose change calls
 * notifyDataChanged. A listener that removes itself while being notified hears only one of two
 * changes, and a count listener receives the old and new listener counts on each add and remove.
 */
package com.valberex.architecture.component.shared.observable

import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class ObservableTest {

    private class Model : Observable() {
        fun change() = notifyDataChanged()
    }

    @Test
    fun listenersHearChangesAndCountListenersHearOldAndNewSizes() {
        val model = Model()
        val counts = mutableListOf<Pair<Int, Int>>()
        model.addListenerCountListener { old, new -> counts += old to new }
        var heard = 0
        lateinit var once: ObservableListener
        // lateinit lets the lambda refer to its own listener, so it can unregister from inside the
        // callback.
        once = ObservableListener { heard++; model.removeListener(once) }
        model.addListener(once)
        model.change()
        model.change()
        assertEquals(1, heard)
        // The pair 0 to 1 comes from addListener and 1 to 0 from the removal during the first
        // change; the second change adds no pair.
        assertEquals(listOf(0 to 1, 1 to 0), counts)
        assertEquals(0, model.listenerCount)
    }
}
