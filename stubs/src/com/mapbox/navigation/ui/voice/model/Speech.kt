// Stand-in for the Navigation SDK's voice model (com.mapbox.navigation.ui.voice.model): an
// announcement to speak (text, SSML, audio file if one was made), the result of generating one
// (a value, or an error carrying the onboard fallback) and the player volume (0 to 1).
package com.mapbox.navigation.ui.voice.model

import java.io.File

class SpeechAnnouncement(val announcement: String, val ssmlAnnouncement: String?, val file: File?) {
    override fun toString() = "SpeechAnnouncement(announcement='$announcement')"
}

class SpeechValue(val announcement: SpeechAnnouncement)

class SpeechError(val errorMessage: String, val throwable: Throwable?, val fallback: SpeechAnnouncement)

class SpeechVolume(val level: Float) {
    init {
        require(level in 0.0f..1.0f) { "Volume level must be between 0 and 1" }
    }
}
