// Stand-in for the Navigation SDK's replay events (com.mapbox.navigation.core.replay.history):
// what a MapboxReplayer plays (a location update at a time in seconds) and who is told.
package com.mapbox.navigation.core.replay.history

interface ReplayEventBase {
    val eventTimestamp: Double
}

data class ReplayEventLocation(
    val lon: Double,
    val lat: Double,
    val provider: String?,
    val time: Double?,
    val altitude: Double?,
    val accuracyHorizontal: Double?,
    val bearing: Double?,
    val speed: Double?
)

data class ReplayEventUpdateLocation(
    override val eventTimestamp: Double,
    val location: ReplayEventLocation
) : ReplayEventBase

fun interface ReplayEventsObserver {
    fun replayEvents(events: List<ReplayEventBase>)
}
