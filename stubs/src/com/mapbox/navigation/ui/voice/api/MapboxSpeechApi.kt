// Stand-in for the Navigation SDK's com.mapbox.navigation.ui.voice.api.MapboxSpeechApi. The SDK
// fetches the audio of a voice instruction from Mapbox's voice service and, when it can't, hands
// back an error with the announcement to speak on the device instead. No voice service is
// reachable here, so every instruction comes back that way: a SpeechError whose fallback is the
// instruction's announcement and SSML. An instruction without announcement is an error with an
// empty fallback.
package com.mapbox.navigation.ui.voice.api

import android.content.Context
import com.mapbox.api.directions.v5.models.VoiceInstructions
import com.mapbox.bindgen.Expected
import com.mapbox.bindgen.ExpectedFactory
import com.mapbox.navigation.ui.base.util.MapboxNavigationConsumer
import com.mapbox.navigation.ui.voice.model.SpeechAnnouncement
import com.mapbox.navigation.ui.voice.model.SpeechError
import com.mapbox.navigation.ui.voice.model.SpeechValue

class MapboxSpeechApi(context: Context, private val accessToken: String, private val language: String) {
    fun generate(voiceInstruction: VoiceInstructions, consumer: MapboxNavigationConsumer<Expected<SpeechError, SpeechValue>>) {
        val text = voiceInstruction.announcement()
        val fallback = SpeechAnnouncement(text ?: "", voiceInstruction.ssmlAnnouncement(), null)
        val message = if (text.isNullOrEmpty()) "The voice instruction has no announcement"
        else "No voice service for language $language: speak the announcement on the device"
        consumer.accept(ExpectedFactory.createError(SpeechError(message, null, fallback)))
    }

    /** Deletes the audio file of an announcement once played (none is made here). */
    fun clean(announcement: SpeechAnnouncement) {
        announcement.file?.delete()
    }

    fun cancel() {
    }
}
