// Stand-in for the Navigation SDK's com.mapbox.navigation.core.replay.MapboxReplayer: plays a
// list of events in order, each when its time (seconds, relative to the event played from) has
// come on the main looper's clock (SystemClock.uptimeMillis, which Robolectric's looper drives),
// telling its observers (the replay location engine, ...). Events pushed while playing are
// played in turn; clearEvents keeps the player running on the next events pushed.
package com.mapbox.navigation.core.replay

import android.annotation.SuppressLint
import android.content.Context
import android.location.LocationManager
import android.os.Handler
import android.os.Looper
import android.os.SystemClock
import com.mapbox.navigation.core.replay.history.ReplayEventBase
import com.mapbox.navigation.core.replay.history.ReplayEventLocation
import com.mapbox.navigation.core.replay.history.ReplayEventUpdateLocation
import com.mapbox.navigation.core.replay.history.ReplayEventsObserver
import java.util.concurrent.CopyOnWriteArraySet

class MapboxReplayer {
    private val handler = Handler(Looper.getMainLooper())
    private val events = mutableListOf<ReplayEventBase>()
    private val observers = CopyOnWriteArraySet<ReplayEventsObserver>()
    private var pivot = 0
    private var playing = false
    private var anchorUptime = 0L
    private var anchorEventTime = 0.0
    private val tick = Runnable { playDueEvents() }

    fun registerObserver(observer: ReplayEventsObserver) {
        observers.add(observer)
    }

    fun unregisterObserver(observer: ReplayEventsObserver) {
        observers.remove(observer)
    }

    fun pushEvents(events: List<ReplayEventBase>): MapboxReplayer {
        this.events.addAll(events)
        if (playing) schedule()
        return this
    }

    fun clearEvents() {
        events.clear()
        pivot = 0
        handler.removeCallbacks(tick)
    }

    fun seekTo(replayEvent: ReplayEventBase) {
        val index = events.indexOf(replayEvent)
        if (index < 0) throw IllegalStateException("Unable to seek to an event that is not pushed: $replayEvent")
        pivot = index
        anchor()
        if (playing) schedule()
    }

    fun play() {
        if (playing) return
        playing = true
        anchor()
        schedule()
    }

    fun stop() {
        playing = false
        handler.removeCallbacks(tick)
    }

    /**
     * Pushes the device's last known location (GPS, network or fused, the newest) as an event at
     * the given time; nothing when there is none or no permission.
     */
    @SuppressLint("MissingPermission")
    fun pushRealLocation(context: Context, eventTimestamp: Double) {
        val manager = context.getSystemService(Context.LOCATION_SERVICE) as? LocationManager ?: return
        val last = try {
            listOf(LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER, LocationManager.FUSED_PROVIDER)
                .filter { it in manager.allProviders }
                .mapNotNull { manager.getLastKnownLocation(it) }
                .maxByOrNull { it.elapsedRealtimeNanos }
        } catch (e: SecurityException) {
            null
        } ?: return
        pushEvents(
            listOf(
                ReplayEventUpdateLocation(
                    eventTimestamp,
                    ReplayEventLocation(
                        last.longitude, last.latitude, last.provider, eventTimestamp,
                        if (last.hasAltitude()) last.altitude else null,
                        if (last.hasAccuracy()) last.accuracy.toDouble() else null,
                        if (last.hasBearing()) last.bearing.toDouble() else null,
                        if (last.hasSpeed()) last.speed.toDouble() else null
                    )
                )
            )
        )
    }

    private fun anchor() {
        anchorUptime = SystemClock.uptimeMillis()
        anchorEventTime = events.getOrNull(pivot)?.eventTimestamp ?: 0.0
    }

    private fun schedule() {
        handler.removeCallbacks(tick)
        val next = events.getOrNull(pivot) ?: return
        val dueAt = anchorUptime + ((next.eventTimestamp - anchorEventTime) * 1000).toLong()
        handler.postAtTime(tick, maxOf(dueAt, SystemClock.uptimeMillis()))
    }

    private fun playDueEvents() {
        if (!playing) return
        val now = SystemClock.uptimeMillis()
        val due = mutableListOf<ReplayEventBase>()
        while (pivot < events.size && anchorUptime + ((events[pivot].eventTimestamp - anchorEventTime) * 1000).toLong() <= now) {
            due.add(events[pivot++])
        }
        if (due.isNotEmpty()) observers.forEach { it.replayEvents(due) }
        if (playing) schedule()
    }
}
