package com.valberex.blix.jobs

import android.app.NotificationManager
import android.content.Intent
import android.database.sqlite.SQLiteDatabase
import android.location.Location
import android.location.LocationManager
import android.os.SystemClock
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.ListView
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.facebook.FacebookActivity
import com.mapbox.maps.plugin.annotation.generated.PolylineAnnotationManager
import com.valberex.arch.view.NewMapView
import com.valberex.architecture.cmbtWrapper.CMBTWrapper_
import com.valberex.architecture.activity.main.MainActivity_
import com.valberex.architecture.activity.tripdetail.TripDetailActivity_
import com.valberex.architecture.component.events.domain.Event
import com.valberex.architecture.component.location.LocationObserverService_
import com.valberex.architecture.component.triprecording.model.TripRecordingModel_
import com.valberex.architecture.component.triprecording.model.TripRecordingStateModel_
import com.valberex.architecture.component.triprecording.service.TripRecordingService_
import com.valberex.architecture.component.user.repository.model.UserModel_
import com.valberex.architecture.fragment.SocialViewFragment
import com.valberex.blix.R
import com.valberex.blix.jobs.JobApp.Companion.texts
import com.valberex.stubs.devices.vehicle.VehicleModule
import com.valberex.stubs.server.StandInServer
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.android.controller.ServiceController
import org.robolectric.shadows.ShadowToast

/**
 * Trip recording and saving, the events feed, messages, trip details, friends and
 * Facebook connect, and the push deep link to a message, from the main screen against the
 * stand-in server and module.
 */
@RunWith(RobolectricTestRunner::class)
class TripsAndEventsJobsTest {
    private val app = JobApp()
    private val context get() = app.context
    private val services = mutableListOf<ServiceController<*>>()

    @Before
    fun setUp() = app.start()

    @After
    fun tearDown() {
        services.reversed().forEach { runCatching { it.destroy() } }
        app.stop()
    }

    // --- jobs ---

    /** Record starts the recorder, which keeps accurate fixes 50 m apart with the module's values; stop opens saving. */
    @Test
    fun recordCollectsPointsWithTheModulesValuesAndStopOpensSaving() {
        val module = app.demoModule()
        val main = app.logIn()
        app.waitUntil("connected") { module.isAuthenticated && JobApp.flipper(app.dashboard(main), R.id.vfBluetoothConnectionState) == 2 }
        app.runStartedServices(LocationObserverService_::class.java)
        speed(module, main, 0xC8, "20")

        main.findViewById<View>(R.id.tripRecordingButton).performClick()
        app.runStartedServices(TripRecordingService_::class.java)
        assertTrue(TripRecordingStateModel_.getInstance_(context).data)
        val trip = TripRecordingModel_.getInstance_(context)
        fix(46.0500, 14.5000, 5f)
        app.waitUntil("first point") { trip.latLngsSize() == 1 }
        speed(module, main, 0xF0, "24")
        fix(46.0510, 14.5000, 80f)   // too inaccurate
        fix(46.0502, 14.5000, 5f)    // 22 m from the first
        fix(46.0510, 14.5000, 5f)    // 111 m from the first
        app.waitUntil("second point") { trip.latLngsSize() == 2 }
        app.idle(1500)
        assertEquals(2, trip.latLngsSize())
        assertEquals(listOf(20.0, 24.0), trip.data.speeds)
        assertEquals(111.0, trip.data.distanceInMeters.toDouble(), 1.0)
        assertEquals(24.0, trip.data.maxSpeedInKmH, 0.01)
        assertTrue(trip.data.durationInMillis >= 1000)

        main.findViewById<View>(R.id.tripRecordingButton).performClick()
        assertEquals(TripRecordingService_::class.java.name, shadowOf(context).nextStoppedService.component!!.className)
        app.waitUntil("trip saving") { main.findViewById<View>(R.id.bSaveTrip) != null }
    }

    /** Once the stopped recorder is destroyed, a faster ride no longer changes the trip, and the vehicle values keep no listener of it. */
    @Test
    fun aDestroyedRecorderLeavesTheTripAndTheVehicleValues() {
        val module = app.demoModule()
        val main = app.logIn()
        app.waitUntil("connected") { module.isAuthenticated && JobApp.flipper(app.dashboard(main), R.id.vfBluetoothConnectionState) == 2 }
        speed(module, main, 0xC8, "20")
        val values = CMBTWrapper_.getInstance_(context).allMetricMap.blockingFirst().values
        val listeners = values.sumOf { it.listenerCount }

        main.findViewById<View>(R.id.tripRecordingButton).performClick()
        val recorders = app.runStartedServices(TripRecordingService_::class.java)
        speed(module, main, 0xF0, "24")
        main.findViewById<View>(R.id.tripRecordingButton).performClick()
        recorders.forEach { it.destroy() }
        speed(module, main, 0xFA, "25")

        assertEquals(24.0, TripRecordingModel_.getInstance_(context).data.maxSpeedInKmH, 0.01)
        assertEquals(listeners, values.sumOf { it.listenerCount })
    }

    /** The saving screen sums the trip up; save uploads it and closes the screen. */
    @Test
    fun savingShowsTheTripAndSaveUploadsIt() {
        val main = recordTrip()
        val saving = texts(main.findViewById(R.id.tripSavingFragmentContainer))
        assertTrue(saving, saving.contains("0.1 km") && saving.contains("AVG km/h") && saving.contains("24 km/h"))

        main.findViewById<View>(R.id.bSaveTrip).performClick()
        app.waitUntil("saving closed") { main.findViewById<View>(R.id.bSaveTrip) == null }
        val uploaded = StandInServer.tripsOf(JobApp.DEMO)
        assertEquals(1, uploaded.size)
        assertTrue(uploaded[0], uploaded[0].contains("\"distance\":111,\"maxSpeed\":24.0"))
    }

    /** The social overlay lists the events newest first, pages on at the end and reloads when pulled. */
    @Test
    fun eventsFeedListsPagesAndRefreshes() {
        (1..12).forEach { StandInServer.postMessage(JobApp.DEMO, "News $it", "Text $it") }
        val main = app.logIn()
        val list = openEvents(main)
        app.waitUntil("first page", { "${list.count}" }) { list.count == 11 }   // ten events and the loading row

        list.setSelection(list.count - 1)
        app.waitUntil("next page", { "${list.count}" }) { list.count == 14 }

        val latest = StandInServer.postMessage(JobApp.DEMO, "Latest", "Just in")
        pullToRefresh(main)
        app.waitUntil("refreshed", { "${list.count}" }) { list.count == 11 && list.adapter.getItemId(0) == idOf(latest) }
    }

    /** A message event opens its details, which mark it read; its link opens in the browser. */
    @Test
    fun messageOpensItsDetailsMarksItReadAndOpensItsLink() {
        val main = app.logIn()
        val list = openEvents(main)
        app.waitUntil("events") { list.count == 2 && list.childCount > 0 }
        val details = (list.adapter.getItem(0) as Event).getLink("details")
        list.performItemClick(list.getChildAt(0), 0, list.adapter.getItemId(0))

        val holder = app.overlay(main)!!.requireView().findViewById<View>(R.id.eventsViewSecondaryFragmentHolder)
        app.waitUntil("details", { texts(holder) }) { texts(holder).contains("Welcome on board") }
        assertEquals("Welcome", holder.findViewById<TextView>(R.id.tvTitle).text.toString())
        assertTrue(holder.findViewById<TextView>(R.id.tvDate).text.startsWith("Today"))
        app.waitUntil("image") { holder.findViewById<ImageView>(R.id.ivMessageImage).drawable != null }
        app.waitUntil("marked read") { StandInServer.messageRead(details) }

        holder.findViewById<View>(R.id.link_button).performClick()
        val opened = shadowOf(main).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, opened.action)
        assertEquals("${StandInServer.baseUrl()}/files/terms/2.html", opened.dataString)
    }

    /** A trip event opens its details (route, graph, metric columns); share sends the image text; delete removes it. */
    @Test
    fun tripDetailsShowTheTripShareItAndDeleteIt() {
        val (list, detail) = openTripDetail()
        assertEquals(Event.Kind.trip, (list.adapter.getItem(0) as Event).kind)

        val left = detail.findViewById<ViewGroup>(R.id.llHolderLeft)
        val right = detail.findViewById<ViewGroup>(R.id.llHolderRight)
        app.waitUntil("metrics", { texts(left) }) { left.childCount == 7 }
        assertTrue(texts(left), texts(left).contains("Distance 0.1 km") && texts(left).contains("Max speed 24 km/h"))
        assertTrue(texts(right), texts(right).trim().startsWith("Calories burned 12 kcal") && texts(right).contains("Trip economy 1.5 Wh/km"))
        assertEquals(7, right.childCount)
        assertEquals(View.VISIBLE, detail.findViewById<View>(R.id.tripGraphView).visibility)
        app.waitUntil("route drawn") { routeOn(detail)?.size == 2 }

        detail.findViewById<View>(R.id.share_trip).performClick()
        val chooser = app.startedActivity(detail)
        val share = chooser.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
        assertEquals("text/plain", share.type)
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT)!!.matches(Regex(".*/files/trips/\\d+/share\\.svg\\?units=metric.*&key=maxSpeed")))

        val toolbar = detail.findViewById<Toolbar>(R.id.toolbar)
        app.waitUntil("delete offered") { toolbar.menu.getItem(0).isVisible }
        toolbar.menu.performIdentifierAction(toolbar.menu.getItem(0).itemId, 0)
        app.waitUntil("closed") { detail.isFinishing }
        assertEquals(0, StandInServer.tripsOf(JobApp.DEMO).size)
        app.waitUntil("gone from the feed") { list.count == 2 }
    }

    /** Trip details: when sharing fails the user is told and the progress overlay is hidden again. */
    @Test
    fun aFailedShareHidesTheProgressOverlay() {
        val detail = openTripDetail().second
        app.waitUntil("route drawn") { routeOn(detail)?.size == 2 }
        StandInServer.stop()
        val toasts = ShadowToast.shownToastCount()

        detail.findViewById<View>(R.id.share_trip).performClick()
        val overlay = detail.findViewById<View>(R.id.trip_progress_bar_layout)
        assertEquals(View.VISIBLE, overlay.visibility)
        app.waitUntil("error toast") { ShadowToast.shownToastCount() > toasts }
        assertEquals(View.GONE, overlay.visibility)
    }

    /** Without a friends link the pane links Facebook; once linked it lists the friends. */
    @Test
    fun facebookConnectLinksTheAccountAndTheFriendsAreListed() {
        val main = app.logIn()
        openEvents(main)
        val social = app.overlay(main)!!.requireView()
        social.findViewById<View>(R.id.bFriends).performClick()
        val pane = social.findViewById<ViewGroup>(R.id.friendsFragmentContainer)
        app.waitUntil("connect pane") { pane.findViewById<View>(R.id.bFacebookSignIn) != null }

        signInWithFacebook(main, "1001") { pane.findViewById<View>(R.id.bFacebookSignIn).performClick() }
        app.waitUntil("friends", { texts(pane) }) { texts(pane).contains("Facebook Friend") }
    }

    /** The notification of a pushed message opens the main screen on that message's details. */
    @Test
    fun messageNotificationOpensTheMainScreenOnTheMessage() {
        app.logIn()
        app.closeScreens()
        val details = StandInServer.postMessage(JobApp.DEMO, "Recall notice", "Please bring your bike in.")

        deliverPush("gcm.n.title" to "Recall notice", "gcm.n.body" to "A new message", "messageDetailUrl" to details)
        val shown = shadowOf(context.getSystemService(NotificationManager::class.java)).getNotification(123)
        shown.contentIntent.send()
        app.idle(100)
        val opened = generateSequence { shadowOf(context).nextStartedActivity }.last()
        val main = app.launch(MainActivity_::class.java, opened)

        app.waitUntil("social overlay") { app.overlay(main) is SocialViewFragment }
        val holder = app.overlay(main)!!.requireView().findViewById<View>(R.id.eventsViewSecondaryFragmentHolder)
        app.waitUntil("details", { texts(holder) }) { texts(holder).contains("Please bring your bike in.") }
        assertEquals("Recall notice", holder.findViewById<TextView>(R.id.tvTitle).text.toString())
    }

    // --- rules and error paths ---

    /** Trip saving: when the upload fails the trip is kept in the local trip database and the user is told. */
    @Test
    fun aFailedUploadKeepsTheTripLocallyAndTellsTheUser() {
        val main = recordTrip()
        StandInServer.stop()

        main.findViewById<View>(R.id.bSaveTrip).performClick()
        app.waitUntil("saving closed") { main.findViewById<View>(R.id.bSaveTrip) == null }
        assertEquals(main.getString(R.string.text_info_tripsave), ShadowToast.getTextOfLatestToast())
        SQLiteDatabase.openDatabase(context.getDatabasePath("trips").path, null, SQLiteDatabase.OPEN_READONLY).use { db ->
            db.rawQuery("SELECT distance, maxSpeed FROM RecordedTrip", null).use {
                assertEquals(1, it.count)
                it.moveToFirst()
                assertEquals(111, it.getInt(0))
                assertEquals(24.0, it.getDouble(1), 0.01)
            }
        }
    }

    /** Trip saving: cancel closes the screen; the trip goes neither to the server nor to the local database. */
    @Test
    fun cancelDiscardsTheTrip() {
        val main = recordTrip()
        main.findViewById<View>(R.id.bCancelTripSaving).performClick()
        app.waitUntil("saving closed") { main.findViewById<View>(R.id.bSaveTrip) == null }
        app.idle(1000)
        assertEquals(0, StandInServer.tripsOf(JobApp.DEMO).size)
        assertTrue(!context.getDatabasePath("trips").exists())
    }

    /** Recording: while no screen is bound the recorder runs in the foreground with the trip notification; a screen binding again ends that. */
    @Test
    fun theRecorderNotifiesWhileNoScreenIsBound() {
        val main = app.logIn()
        main.findViewById<View>(R.id.tripRecordingButton).performClick()
        // Robolectric lists the screen's bindService among the started services too: the last one is the start
        val recorder = app.runStartedServices(TripRecordingService_::class.java).last()
        val notifications = shadowOf(context.getSystemService(NotificationManager::class.java))
        recorder.bind()
        app.idle(1100)
        assertEquals(null, notifications.getNotification(200000))

        // the main screen leaves: it unbinds from the recorder
        app.closeScreens()
        recorder.unbind()
        val shown = notifications.getNotification(200000)
        assertNotNull(shown)
        assertEquals(context.getString(R.string.text_recording_trip), shadowOf(shown).contentTitle.toString())
        assertEquals(shown, shadowOf(recorder.get()).lastForegroundNotification)

        recorder.rebind()
        assertEquals(null, notifications.getNotification(200000))
        assertTrue(shadowOf(recorder.get()).isForegroundStopped)
    }

    /** Facebook connect: a Facebook account already linked to another user shows "already connected"; nothing is linked. */
    @Test
    fun aFacebookAccountOfAnotherUserIsAlreadyConnected() {
        val main = app.logIn()
        openEvents(main)
        val social = app.overlay(main)!!.requireView()
        social.findViewById<View>(R.id.bFriends).performClick()
        val pane = social.findViewById<ViewGroup>(R.id.friendsFragmentContainer)
        app.waitUntil("connect pane") { pane.findViewById<View>(R.id.bFacebookSignIn) != null }

        signInWithFacebook(main, "1002") { pane.findViewById<View>(R.id.bFacebookSignIn).performClick() }
        app.waitUntil("told") { ShadowToast.showedToast(main.getString(R.string.err_facebook_account_conflict)) }
        assertEquals(false, UserModel_.getInstance_(context).data.hasLink("friends"))
    }

    /** Push deep link: a message's notification tapped while the social overlay shows opens the details in that overlay. */
    @Test
    fun aMessageNotificationTappedOnTheOpenFeedOpensInThatFeed() {
        val main = app.logIn()
        openEvents(main)
        val overlay = app.overlay(main)
        val details = StandInServer.postMessage(JobApp.DEMO, "Recall notice", "Please bring your bike in.")

        deliverPush("gcm.n.title" to "Recall notice", "messageDetailUrl" to details)
        shadowOf(context.getSystemService(NotificationManager::class.java)).getNotification(123).contentIntent.send()
        app.idle(100)
        val opened = generateSequence { shadowOf(context).nextStartedActivity }.last()
        // the main screen is running: Android hands it the intent
        (app.controllers.single { it.get() === main } as ActivityController<*>).newIntent(opened)

        app.waitUntil("details", { texts(overlay!!.requireView()) }) { texts(overlay!!.requireView()).contains("Please bring your bike in.") }
        assertTrue(app.overlay(main) === overlay)
        // a message without a link offers none
        assertEquals(View.GONE, overlay!!.requireView().findViewById<View>(R.id.link_button).visibility)
    }

    // --- helpers ---

    /** A push message arrives as the system hands it on: the app's service for MESSAGING_EVENT is started with it. */
    private fun deliverPush(vararg data: Pair<String, String>) {
        val intent = Intent("com.google.firebase.MESSAGING_EVENT").setPackage(context.packageName)
        data.forEach { (k, v) -> intent.putExtra(k, v) }
        intent.putExtra("google.message_id", "0:${System.nanoTime()}")
        val target = context.packageManager.queryIntentServices(intent, 0).single().serviceInfo
        @Suppress("UNCHECKED_CAST")
        val type = Class.forName(target.name) as Class<android.app.Service>
        services += Robolectric.buildService(type, intent.setClassName(context, target.name)).create().startCommand(0, 1)
        app.idle(100)
    }

    /** [press] starts the Facebook log in (the stand-in FacebookActivity, signed in as Facebook user [userId]); its result goes back. */
    private fun signInWithFacebook(main: MainActivity_, userId: String, press: () -> Unit) {
        System.setProperty(FacebookActivity.USER_PROPERTY, userId)
        try {
            press()
            val toFacebook = shadowOf(main).nextStartedActivityForResult
            val facebook = Robolectric.buildActivity(FacebookActivity::class.java, toFacebook.intent).setup().get()
            shadowOf(main).receiveResult(toFacebook.intent, shadowOf(facebook).resultCode, shadowOf(facebook).resultIntent)
            app.idle(100)
        } finally {
            System.clearProperty(FacebookActivity.USER_PROPERTY)
        }
    }

    /** The drawer's events item opens the social overlay; returns its list. */
    /** A trip of the user's is the first event of the feed; tapping it opens its details. */
    private fun openTripDetail(): Pair<ListView, TripDetailActivity_> {
        StandInServer.addTrip(JobApp.DEMO, TRIP.replace("START", "${System.currentTimeMillis()}"))
        val main = app.logIn()
        val list = openEvents(main)
        app.waitUntil("events") { list.count == 3 && list.childCount > 0 }
        list.performItemClick(list.getChildAt(0), 0, list.adapter.getItemId(0))
        return list to app.launch(TripDetailActivity_::class.java, app.startedActivity(main))
    }

    private fun openEvents(main: MainActivity_): ListView {
        main.findViewById<View>(R.id.bDrawerToggle).performClick()
        app.idle(500)
        main.findViewById<View>(R.id.bEvents).performClick()
        app.waitUntil("social overlay") { app.overlay(main) is SocialViewFragment }
        return app.overlay(main)!!.requireView().findViewById(R.id.listView)
    }

    companion object {
        /** A trip as the app uploads it: two points 111 m apart, START for its start time. */
        const val TRIP = "{\"duration\":30000,\"distance\":111,\"maxSpeed\":24.0,\"avgSpeed\":13.3,\"startTime\":START," +
                "\"polyline\":\"ocaxG_`owAgE?\",\"speeds\":[20.0,24.0],\"socs\":[80,79],\"times\":[0,30],\"economy\":1.5," +
                "\"calories\":12.0,\"avgTorque\":20.0,\"avgCadence\":60.0,\"co2Saved\":15.0,\"consumption\":1.0,\"data\":{}}"
    }

    /** The points of the saved route the screen's map shows, or null. */
    private fun routeOn(activity: android.app.Activity): List<*>? {
        fun find(v: View): NewMapView? = v as? NewMapView ?: (v as? ViewGroup)?.let { g -> (0 until g.childCount).firstNotNullOfOrNull { find(g.getChildAt(it)) } }
        val map = find(activity.window.decorView) ?: return null
        val lines = NewMapView::class.java.getDeclaredField("polyLineAnnotationManager").apply { isAccessible = true }.get(map) as PolylineAnnotationManager
        return lines.annotationList.singleOrNull()?.points
    }

    private fun idOf(url: String) = url.substringAfterLast('/').toLong()

    /** Releases a pull on the list as SwipeRefreshLayout does: its refresh listener is told. */
    private fun pullToRefresh(main: MainActivity_) {
        val layout = app.overlay(main)!!.requireView().findViewById<SwipeRefreshLayout>(R.id.listContainer)
        val listener = SwipeRefreshLayout::class.java.getDeclaredField("mListener").apply { isAccessible = true }.get(layout)
        (listener as SwipeRefreshLayout.OnRefreshListener).onRefresh()
    }

    /** Logs in with the module on, records a trip of two points 111 m apart at 24 km/h and stops it. */
    private fun recordTrip(): MainActivity_ {
        val module = app.demoModule()
        val main = app.logIn()
        app.waitUntil("connected") { module.isAuthenticated && JobApp.flipper(app.dashboard(main), R.id.vfBluetoothConnectionState) == 2 }
        app.runStartedServices(LocationObserverService_::class.java)
        speed(module, main, 0xC8, "20")
        main.findViewById<View>(R.id.tripRecordingButton).performClick()
        app.runStartedServices(TripRecordingService_::class.java)
        fix(46.0500, 14.5000, 5f)
        speed(module, main, 0xF0, "24")
        fix(46.0510, 14.5000, 5f)
        app.waitUntil("two points") { TripRecordingModel_.getInstance_(context).latLngsSize() == 2 }
        main.findViewById<View>(R.id.tripRecordingButton).performClick()
        app.waitUntil("trip saving") { main.findViewById<View>(R.id.bSaveTrip) != null }
        return main
    }

    /** The module's speed register changes to [tenths] of a km/h; waits until the dashboard shows [shown]. */
    private fun speed(module: VehicleModule, main: MainActivity_, tenths: Int, shown: String) {
        module.setRegister("0121", byteArrayOf(tenths.toByte(), 0, 0, 0, 0, 0, 0, 0))
        app.waitUntil("speed $shown shown") { texts(app.dashboard(main).findViewById(R.id.vehicleDataCenterCircleMetricView)).trim().startsWith(shown) }
    }

    private fun fix(lat: Double, lng: Double, accuracy: Float) {
        val location = Location(LocationManager.GPS_PROVIDER).apply {
            latitude = lat; longitude = lng; this.accuracy = accuracy; time = System.currentTimeMillis()
            elapsedRealtimeNanos = SystemClock.elapsedRealtimeNanos()
        }
        shadowOf(context.getSystemService(LocationManager::class.java)).simulateLocation(location)
        // the location request's fastest interval is a second
        app.idle(1100)
    }
}
