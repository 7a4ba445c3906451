/*
 * Runs one app start under Robolectric with native graphics and reports what appears: the shown
 * activity's class name, every visible non-blank text, and a PNG of its decor view. The launcher
 * activity is built from the package's launch intent, and the main looper is advanced three
 * seconds. If that activity started another, the started one is built and used instead.
 * StandInServer.stop sits in finally, so it runs even when the launch throws.
 */
package com.valberex.blix

import android.app.Activity
import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import org.robolectric.RuntimeEnvironment
import com.valberex.stubs.server.StandInServer
import java.io.File
import java.time.Duration
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode

/**
 * The README's run command: does the phone's part and no more. It starts the stand-in server,
 * starts the app from its launcher intent, prints the texts on the screen and saves a
 * screenshot to target/screen.png. Not a test: surefire runs it only when named,
 * mvn -B test -Dtest=AppLauncher -Dsurefire.failIfNoSpecifiedTests=false
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class AppLauncher {

    @Test
    fun launch() {
        StandInServer.start(StandInServer.DEFAULT_PORT)
        try {
            val app = RuntimeEnvironment.getApplication()
            // The !! throws a NullPointerException if the package has no launch intent.
            val intent = app.packageManager.getLaunchIntentForPackage(app.packageName)!!
            @Suppress("UNCHECKED_CAST")
            val launcher = Class.forName(intent.component!!.className) as Class<Activity>
            val activity = Robolectric.buildActivity(launcher, intent).setup().get()
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3))
            // nextStartedActivity is the intent the first activity started, if any. Only one hop
            // is followed, and with no such intent the launcher activity is kept.
            val shown = shadowOf(app).nextStartedActivity?.let {
                @Suppress("UNCHECKED_CAST")
                Robolectric.buildActivity(Class.forName(it.component!!.className) as Class<Activity>, it).setup().get()
            } ?: activity
            // One more second of looper time lets the chosen activity run its posted work before
            // its views are read and drawn.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
            val root = shown.window.decorView
            println("Screen: ${shown.javaClass.name}")
            texts(root).forEach { println("  $it") }
            // coerceAtLeast(1) stops createBitmap from receiving a zero size, which it rejects
            // with an exception, when the view has no laid-out size.
            val bitmap = Bitmap.createBitmap(root.width.coerceAtLeast(1), root.height.coerceAtLeast(1), Bitmap.Config.ARGB_8888)
            root.draw(Canvas(bitmap))
            // The path is relative, so it resolves against the working directory of the run; use
            // closes the stream after compress returns.
            File("target/screen.png").outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
            println("Screenshot: target/screen.png")
        } finally {
            StandInServer.stop()
        }
    }

    /**
     * Walks the tree depth-first in child order. An invisible or gone view hides its whole
     * subtree, and a TextView contributes its text only when that text is not blank.
     */
    private fun texts(view: View): List<String> = when {
        view.visibility != View.VISIBLE -> emptyList()
        view is TextView -> listOfNotNull(view.text?.toString()?.takeIf { it.isNotBlank() })
        // A TextView subclass such as Button matches the branch above first, so only plain
        // ViewGroups are descended into.
        view is ViewGroup -> (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
        else -> emptyList()
    }
}
