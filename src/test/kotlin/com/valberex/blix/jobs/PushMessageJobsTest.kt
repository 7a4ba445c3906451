package com.valberex.blix.jobs

import android.app.Application
import android.app.Notification
import android.app.NotificationManager
import android.app.Service
import android.content.Context
import android.content.Intent
import android.os.Looper
import android.view.View
import android.widget.EditText
import androidx.fragment.app.Fragment
import androidx.navigation.fragment.NavHostFragment
import com.google.firebase.messaging.FirebaseMessaging
import com.google.firebase.provider.FirebaseInitProvider
import com.valberex.arch.activity.NavigationActivity
import com.valberex.architecture.activity.main.MainActivity_
import com.valberex.blix.R
import com.valberex.stubs.server.StandInServer
import java.time.Duration
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** Push messages shown as notifications, their tap targets, and the push token sent with each log in. */
@RunWith(RobolectricTestRunner::class)
class PushMessageJobsTest {

    private val app: Application = RuntimeEnvironment.getApplication()
    private val notifications get() = app.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager

    @Before
    fun startServer() = StandInServer.start(StandInServer.DEFAULT_PORT)

    @After
    fun stopServer() = StandInServer.stop()

    /** Delivers a push message as the system does: starts the app's service that handles MESSAGING_EVENT. */
    private fun deliver(vararg extras: Pair<String, String>) {
        // setPackage limits queryIntentServices to this app's services, so the handling service
        // class is resolved from the manifest and not named here.
        val intent = Intent("com.google.firebase.MESSAGING_EVENT").setPackage(app.packageName)
        extras.forEach { (k, v) -> intent.putExtra(k, v) }
        // Adds a sender and a message id built from nanoTime, so each call uses a fresh id.
        intent.putExtra("from", "1234567890")
        intent.putExtra("google.message_id", "0:${System.nanoTime()}")
        // single() fails the test unless exactly one service in the manifest answers
        // MESSAGING_EVENT.
        val target = app.packageManager.queryIntentServices(intent, 0).single().serviceInfo
        @Suppress("UNCHECKED_CAST")
        val serviceClass = Class.forName(target.name) as Class<Service>
        intent.setClassName(app, target.name)
        // Creates the service and starts it with flags 0 and start id 1. The idle then runs
        // whatever the service posted to the main looper, so the notification exists when deliver
        // returns.
        Robolectric.buildService(serviceClass, intent).create().startCommand(0, 1)
        shadowOf(Looper.getMainLooper()).idle()
    }

    /** Taps the notification: sends its content intent and returns the activity intent that opens last. */
    private fun tap(notification: Notification): Intent {
        notification.contentIntent.send()
        shadowOf(Looper.getMainLooper()).idle()
        var last: Intent? = null
        // Drains the started-activity queue and keeps the last non-null intent. If the tap started
        // nothing, last!! throws and the test fails.
        while (true) last = shadowOf(app).nextStartedActivity ?: break
        return last!!
    }

    @Test
    fun aLocalisedMessageShowsOnTheMiscChannelAndItsTapOpensTheMainScreenWithTheData() {
        deliver(
            "gcm.n.title_loc_key" to "text_someone_tracked_trip",
            "gcm.n.title_loc_args" to "[\"Ann\"]",
            "gcm.n.body_loc_key" to "text_new_message",
            "tripId" to "42",
        )

        // The tests look every notification up by id 123.
        val shown = shadowOf(notifications).getNotification(123)
        assertNotNull("no notification 123", shown)
        assertEquals("misc", shown.channelId)
        assertEquals("Messages", notifications.getNotificationChannel("misc").name)
        assertEquals(NotificationManager.IMPORTANCE_LOW, notifications.getNotificationChannel("misc").importance)
        // The title is text_someone_tracked_trip with the JSON array's "Ann" as its argument,
        // giving "Ann tracked a trip".
        assertEquals("Ann tracked a trip", shadowOf(shown).contentTitle.toString())
        assertEquals("New message", shadowOf(shown).contentText.toString())

        val opened = tap(shown)
        assertEquals(MainActivity_::class.java.name, opened.component?.className)
        assertEquals("42", opened.getStringExtra("tripId"))
    }

    @Test
    fun aMessageWithTextAndAClickActionOpensThatActionAndANewMessageReplacesTheShownOne() {
        deliver("gcm.n.title" to "First", "gcm.n.body" to "one")
        deliver(
            "gcm.n.title" to "Vehicle alert",
            "gcm.n.body" to "Your bike moved",
            "gcm.n.click_action" to "com.valberex.blix.OPEN_ALERT",
            "vehicleId" to "7",
        )

        // Only one notification is expected: the second delivery posts under the same id 123 and
        // replaces the first.
        assertEquals(1, shadowOf(notifications).allNotifications.size)
        val shown = shadowOf(notifications).getNotification(123)
        assertEquals("Vehicle alert", shadowOf(shown).contentTitle.toString())
        assertEquals("Your bike moved", shadowOf(shown).contentText.toString())

        val opened = tap(shown)
        assertEquals("com.valberex.blix.OPEN_ALERT", opened.action)
        // A click_action becomes an implicit intent: it has an action and no component, and it
        // carries data extras such as vehicleId.
        assertNull(opened.component)
        assertEquals("7", opened.getStringExtra("vehicleId"))
    }

    @Test
    fun unknownLocalisationKeysFallBackToTheAppNameAndNoText() {
        // Keys with no matching app string leave the title at the application name and the text
        // null.
        deliver("gcm.n.title_loc_key" to "text_not_in_the_app", "gcm.n.body_loc_key" to "text_not_in_the_app")

        val shown = shadowOf(notifications).getNotification(123)
        assertEquals(app.getString(R.string.application_name), shadowOf(shown).contentTitle.toString())
        assertNull(shadowOf(shown).contentText)
    }

    @Test
    fun aDataOnlyMessageShowsTheAppNameAndItsTapOpensTheMainScreenWithTheData() {
        // With no gcm.n. keys the title falls back to the application name, and the tap still
        // opens MainActivity_ with the data extras.
        deliver("tripId" to "42")

        val shown = shadowOf(notifications).getNotification(123)
        assertNotNull("no notification 123", shown)
        assertEquals(app.getString(R.string.application_name), shadowOf(shown).contentTitle.toString())

        val opened = tap(shown)
        assertEquals(MainActivity_::class.java.name, opened.component?.className)
        assertEquals("42", opened.getStringExtra("tripId"))
    }

    @Test
    fun logInWithEmailSendsThePushToken() {
        // the manifest's Firebase start provider, set up as the system does when the app starts
        Robolectric.setupContentProvider(FirebaseInitProvider::class.java)
        // Starts from the launcher intent. The 3 s idle lets delayed start-up work run before the
        // welcome destination is asserted.
        val activity = Robolectric.buildActivity(NavigationActivity::class.java,
            app.packageManager.getLaunchIntentForPackage(app.packageName)).setup().get()
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3))
        val host = activity.supportFragmentManager.findFragmentById(R.id.mainNavHost) as NavHostFragment
        // primaryNavigationFragment belongs to the current destination, so view() finds ids in the
        // screen shown now.
        fun shown(): Fragment = host.childFragmentManager.primaryNavigationFragment!!
        fun <T : View> view(id: Int): T = shown().requireView().findViewById(id)

        assertEquals(R.id.welcomeFragment, host.navController.currentDestination?.id)
        view<View>(R.id.bLogin).performClick()
        waitUntil { host.navController.currentDestination?.id == R.id.authenticationFragment }
        view<View>(R.id.bContinueWithEmail).performClick()
        waitUntil { host.navController.currentDestination?.id == R.id.loginWithEmailFragment }
        view<EditText>(R.id.emailView).setText("demo@example.com")
        view<EditText>(R.id.passwordView).setText("demo1234")
        view<View>(R.id.bLogin).performClick()

        // peekNextStartedActivity leaves the intent in the queue; the test only waits until the
        // main screen has been asked to start.
        waitUntil { shadowOf(app).peekNextStartedActivity()?.component?.className == MainActivity_::class.java.name }
        val token = FirebaseMessaging.getInstance().token.result
        assertEquals(token, StandInServer.notificationKeyOf("demo@example.com"))
    }

    /**
     * Mixes simulated and real time. Each round advances the main looper 100 ms and sleeps 50 ms
     * so other threads can answer, and past the deadline check throws IllegalStateException. The
     * final idle runs tasks that became due in the last round.
     */
    private fun waitUntil(seconds: Long = 20, condition: () -> Boolean) {
        val end = System.nanoTime() + Duration.ofSeconds(seconds).toNanos()
        while (!condition()) {
            check(System.nanoTime() < end) { "condition not met within $seconds s" }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
            Thread.sleep(50)
        }
        shadowOf(Looper.getMainLooper()).idle()
    }
}
