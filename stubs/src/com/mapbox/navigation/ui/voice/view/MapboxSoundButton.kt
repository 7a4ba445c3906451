// Stand-in for the Navigation SDK's com.mapbox.navigation.ui.voice.view.MapboxSoundButton: a
// button whose state is muted or not, shown as its text ("Muted" / "Unmuted"); the "AndExtend"
// forms show the state for the given time, then go back to the short form ("Sound off" / "Sound on").
package com.mapbox.navigation.ui.voice.view

import android.content.Context
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatTextView

class MapboxSoundButton @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : AppCompatTextView(context, attrs) {
    var isMuted: Boolean = false
        private set

    private val shrink = Runnable { text = if (isMuted) MUTED_ICON else UNMUTED_ICON }

    init {
        isClickable = true
        text = UNMUTED_ICON
    }

    fun mute() = setState(true, 0L)

    fun unmute() = setState(false, 0L)

    fun muteAndExtend(duration: Long) = setState(true, duration)

    fun unmuteAndExtend(duration: Long) = setState(false, duration)

    private fun setState(muted: Boolean, extendFor: Long): Boolean {
        isMuted = muted
        removeCallbacks(shrink)
        if (extendFor > 0) {
            text = if (muted) "Muted" else "Unmuted"
            postDelayed(shrink, extendFor)
        } else {
            shrink.run()
        }
        return muted
    }

    private companion object {
        const val MUTED_ICON = "Sound off"
        const val UNMUTED_ICON = "Sound on"
    }
}
