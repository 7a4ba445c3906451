// Stand-in for the Navigation SDK's com.mapbox.navigation.ui.voice.api.MapboxVoiceInstructionsPlayer.
// No speech engine: announcements are queued and "played" one after another on the main looper
// at the current volume — each is written to the log (tag "VoiceInstructionsPlayer") and kept in
// playedAnnouncements, then handed back to the play callback. After shutdown nothing plays.
package com.mapbox.navigation.ui.voice.api

import android.content.Context
import android.os.Handler
import android.os.Looper
import android.util.Log
import com.mapbox.navigation.ui.base.util.MapboxNavigationConsumer
import com.mapbox.navigation.ui.voice.model.SpeechAnnouncement
import com.mapbox.navigation.ui.voice.model.SpeechVolume

class MapboxVoiceInstructionsPlayer(context: Context, private val accessToken: String, private val language: String) {
    private val handler = Handler(Looper.getMainLooper())
    private val queue = ArrayDeque<Pair<SpeechAnnouncement, MapboxNavigationConsumer<SpeechAnnouncement>>>()
    private var playing = false
    private var volume = 1.0f
    private var shutDown = false

    /** What was played, with the volume it was played at. */
    val playedAnnouncements = mutableListOf<Pair<String, Float>>()

    fun play(announcement: SpeechAnnouncement, consumer: MapboxNavigationConsumer<SpeechAnnouncement>) {
        if (shutDown) return
        queue.addLast(announcement to consumer)
        if (!playing) playNext()
    }

    fun volume(state: SpeechVolume) {
        volume = state.level
    }

    fun shutdown() {
        shutDown = true
        queue.clear()
        handler.removeCallbacksAndMessages(null)
        playing = false
    }

    private fun playNext() {
        val (announcement, consumer) = queue.removeFirstOrNull() ?: run {
            playing = false
            return
        }
        playing = true
        handler.post {
            if (shutDown) return@post
            Log.i(TAG, "[$language, volume $volume] ${announcement.announcement}")
            playedAnnouncements.add(announcement.announcement to volume)
            consumer.accept(announcement)
            playNext()
        }
    }

    private companion object {
        const val TAG = "VoiceInstructionsPlayer"
    }
}
