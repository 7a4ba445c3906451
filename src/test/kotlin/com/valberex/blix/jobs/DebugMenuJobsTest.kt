/*
 * Drives the debug menu through one whole log-recording cycle. It first registers the app's
 * FileProvider as the system would and opens the menu. It then taps "Save logs", checks that
 * exactly one recording file appears and that the send row's summary names it, and proves the file
 * picks up a freshly logged marker. Finally it taps "Send logs" and inspects the chooser, the
 * inner send intent and the content URI it shares. The helpers find a preference row by its
 * visible title and poll a condition while the main looper runs, because the recording is written
 * off the main thread.
 */
package com.valberex.blix.jobs

import android.app.Application
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Looper
import android.util.Log
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.preference.PreferenceFragmentCompat
import com.valberex.arch.activity.debugmenu.DebugMenuActivity
import com.valberex.arch.component.AppFileProviderComponent
import com.valberex.arch.usecase.DebugLogsUseCase
import java.io.File
import java.time.Duration
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** The debug menu records the app's log to a file and shares it through the FileProvider. */
@RunWith(RobolectricTestRunner::class)
class DebugMenuJobsTest {

    private val app: Application = RuntimeEnvironment.getApplication()

    @Test
    fun saveLogsRecordsTheAppsLogAndSendLogsSharesTheNewestFile() {
        // the manifest's provider, set up as the system does when the app starts
        Robolectric.buildContentProvider(AppFileProviderComponent::class.java)
            .create(app.packageManager.resolveContentProvider("${app.packageName}.fileprovider", PackageManager.GET_META_DATA)!!)
        val activity = Robolectric.buildActivity(DebugMenuActivity::class.java, Intent(app, DebugMenuActivity::class.java)).setup().get()
        // Runs the work that setup left queued on the main looper, so the menu fragment is
        // attached before it is looked up by its tag.
        shadowOf(Looper.getMainLooper()).idle()
        val menu = activity.supportFragmentManager.findFragmentByTag("debug_menu") as PreferenceFragmentCompat

        row(menu, "Save logs").performClick()
        shadowOf(Looper.getMainLooper()).idle()
        val logDir = File(app.filesDir, DebugLogsUseCase.LOG_DIR)
        // single() fails unless the log directory holds exactly one file, so one tap must start
        // exactly one recording; listFiles returns null for a missing directory, which the !!
        // turns into an exception.
        val recording = logDir.listFiles()!!.single()
        assertTrue(recording.name.startsWith("Log_"))
        assertEquals(recording.name, menu.findPreference<androidx.preference.Preference>(app.getString(com.valberex.blix.R.string.send_logs_button_key))!!.summary)

        // The nanoTime suffix makes the marker unique, so text left over from an earlier run
        // cannot satisfy the check.
        val marker = "debug menu marker ${System.nanoTime()}"
        Log.i("DebugMenuJobsTest", marker)
        // The file fills asynchronously, so the test polls until the marker reaches it instead of
        // reading it once.
        waitUntil { recording.exists() && recording.readText().contains(marker) }

        row(menu, "Send logs").performClick()
        shadowOf(Looper.getMainLooper()).idle()

        // nextStartedActivity removes and returns the oldest intent the shadow application
        // recorded; the send intent has to arrive wrapped in a chooser.
        val chooser = shadowOf(app).nextStartedActivity
        assertEquals(Intent.ACTION_CHOOSER, chooser.action)
        @Suppress("DEPRECATION")
        val send = chooser.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
        assertEquals(Intent.ACTION_SEND, send.action)
        assertTrue(send.flags and Intent.FLAG_GRANT_READ_URI_PERMISSION != 0)
        @Suppress("DEPRECATION")
        val uri = send.getParcelableExtra<Uri>(Intent.EXTRA_STREAM)!!
        assertEquals("${app.packageName}.fileprovider", uri.authority)
        // Reading this URI back through the content resolver below proves the provider maps a
        // "logs" path and the file name to the recording itself.
        assertEquals(listOf("logs", recording.name), uri.pathSegments)
        val shared = app.contentResolver.openInputStream(uri)!!.use { it.readBytes().decodeToString() }
        assertTrue(shared.contains(marker))

        // recording stopped: what is logged now stays out of the file
        val after = "after send ${System.nanoTime()}"
        Log.i("DebugMenuJobsTest", after)
        // Real time passes without the looper running, so a recorder that was still active would
        // have written the line by now.
        Thread.sleep(1500)
        assertTrue(!recording.readText().contains(after))
    }

    /**
     * Lays the list out at a fixed 480 by 800 size so the RecyclerView binds its rows, then
     * returns the one row holding a TextView with exactly this title; single throws if no row or
     * several rows match.
     */
    private fun row(menu: PreferenceFragmentCompat, title: String): View {
        val list = menu.listView
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY))
        list.layout(0, 0, 480, 800)
        return (0 until list.childCount).map { list.getChildAt(it) }.single { hasText(it, title) }
    }

    private fun hasText(view: View, text: String): Boolean = when (view) {
        is TextView -> view.text.toString() == text
        is ViewGroup -> (0 until view.childCount).any { hasText(view.getChildAt(it), text) }
        else -> false
    }

    /**
     * Between checks it advances the main looper by 100 ms and sleeps 50 ms of real time so
     * background threads can progress; check throws IllegalStateException once the deadline has
     * passed.
     */
    private fun waitUntil(seconds: Long = 20, condition: () -> Boolean) {
        val end = System.nanoTime() + Duration.ofSeconds(seconds).toNanos()
        while (!condition()) {
            check(System.nanoTime() < end) { "condition not met within $seconds s" }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
            Thread.sleep(50)
        }
    }
}
