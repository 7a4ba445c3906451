/*
 * Robolectric tests that drive the app's insurance screens end to end through JobApp, which is
 * started before and stopped after each test, logs in, launches activities and polls until
 * conditions hold. StandInServer acts as the backend: tests create a policy on it by POSTing JSON
 * directly, cancel policies and count the documents attached to a policy. The phone's location is
 * fed by building the location observer service from Robolectric's queue of started services and
 * then simulating a GPS fix. The serviceStarted flag is shared across locate calls in one test.
 * logIn must run before createPolicy or locate, because those read the logged-in user's id and
 * session, and the service the main screen started.
 */
package com.valberex.blix.jobs

import android.content.Intent
import android.graphics.Color
import android.location.Location
import android.location.LocationManager
import android.view.View
import androidx.lifecycle.ViewModelProvider
import androidx.viewpager2.widget.ViewPager2
import com.google.gson.JsonObject
import com.valberex.arch.data.InfoValue
import com.valberex.arch.presentation.insurance.InsuranceActivity
import com.valberex.arch.presentation.insurance.InsuranceModelFactory
import com.valberex.arch.presentation.insurance.InsurancePhotoActivity
import com.valberex.arch.presentation.insurance.InsuranceViewModel
import com.valberex.architecture.activity.main.MainActivity_
import com.valberex.architecture.component.location.LocationObserverService_
import com.valberex.architecture.component.location.model.LocationModel_
import com.valberex.architecture.component.user.repository.model.SessionModel_
import com.valberex.architecture.component.user.repository.model.UserLanguageModel_
import com.valberex.architecture.component.user.repository.model.UserModel_
import com.valberex.blix.R
import com.valberex.blix.jobs.JobApp.Companion.actionRow
import com.valberex.blix.jobs.JobApp.Companion.takePhoto
import com.valberex.stubs.server.StandInServer
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import java.net.HttpURLConnection
import java.net.URL
import com.valberex.architecture.R as ArchR

/**
 * The insurance jobs InsuranceJobsTest leaves out: the drawer's entry under its region
 * rule, a new policy started pre-filled after one has ended, and photos of an existing policy.
 */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w411dp-h2600dp")
class InsuranceMoreJobsTest {
    /**
     * JUnit creates a fresh test instance for each test method, so each test gets its own JobApp
     * and its own serviceStarted flag.
     */
    private val app = JobApp()
    private val context get() = app.context

    /**
     * Starts the app harness before every test; tearDown stops it again so no test sees another's
     * state.
     */
    @Before
    fun setUp() = app.start()

    @After
    fun tearDown() = app.stop()

    /** Entry: for a user with German chosen, the drawer offers insurance once the phone is in Germany; it opens insurance. */
    @Test
    fun drawerOffersInsuranceToAGermanUserInGermany() {
        UserLanguageModel_.getInstance_(context).data = "de" // chosen in the settings earlier
        val main = app.logIn()
        val insurance = main.findViewById<View>(R.id.bInsurance)
        // Called after logIn because locate picks up the location service that the main screen
        // started.
        locate(52.52, 13.40)
        openDrawer(main)
        // Polls instead of asserting at once, because the entry is shown only after the location
        // model has taken the fix.
        app.waitUntil("insurance entry") { insurance.isShown }

        insurance.performClick()
        // Robolectric does not start the next activity itself, so the test checks the component of
        // the intent that main recorded.
        assertEquals(InsuranceActivity::class.java.name, app.startedActivity(main).component!!.className)
    }

    /** The region rule: outside Germany, or with another language, the entry stays hidden. */
    @Test
    fun insuranceEntryNeedsGermanAndALocationInGermany() {
        UserLanguageModel_.getInstance_(context).data = "de"
        val main = app.logIn()
        val insurance = main.findViewById<View>(R.id.bInsurance)
        locate(46.05, 14.50) // Ljubljana
        // Asserted without polling, because locate already waited for the location model and idled
        // 100 ms.
        assertEquals(View.GONE, insurance.visibility)
        // On this second call serviceStarted is already true, so no new service is built; the
        // running one receives the Berlin fix.
        locate(52.52, 13.40)
        app.waitUntil("insurance entry in Berlin") { insurance.visibility == View.VISIBLE }

        UserLanguageModel_.getInstance_(context).data = "en"
        // The language is changed while the screen is open; 100 ms of idling lets the entry react
        // before the plain assertion.
        app.idle(100)
        assertEquals(View.GONE, insurance.visibility)
    }

    /** After the policy has ended, a new one can be started; the application starts filled from it. */
    @Test
    fun aNewPolicyAfterAnEndedOneStartsPreFilled() {
        app.logIn()
        createPolicy()
        // Ending the policy on the server is what makes the insurance screen offer the create
        // button.
        StandInServer.cancelPolicies()

        val insurance = app.launch(InsuranceActivity::class.java, Intent(context, InsuranceActivity::class.java))
        val create = insurance.findViewById<View>(R.id.floating_create_button)
        app.waitUntil("new policy button") { create.isShown }
        create.performClick()

        // The forward button on page 0 shows that the application flow has reached its tutorial.
        app.waitUntil("tutorial of the application") { pageView(insurance, 0)?.findViewById<View>(ArchR.id.fwd_btn) != null }
        // ViewModelProvider on the activity returns the view model already stored for it, so this
        // is the activity's own signup info.
        val info = ViewModelProvider(insurance, InsuranceModelFactory(insurance)).get(InsuranceViewModel::class.java).getSignupInfoValue()!!
        // The expected names and serial number are the ones createPolicy sent to the server.
        app.waitUntil("pre-filled") { info.getValue(InfoValue.FIRST_NAME) == "Erika" }
        assertEquals("Mustermann", info.getValue(InfoValue.LAST_NAME))
        assertEquals("FR-1234", info.getValue(InfoValue.BIKE_SERIAL))
    }

    /** Photos taken from the policy page are uploaded and attached to the policy; delete detaches one. */
    @Test
    fun photosOfAnExistingPolicyAreAttachedAndDetached() {
        app.logIn()
        createPolicy()
        val insurance = app.launch(InsuranceActivity::class.java, Intent(context, InsuranceActivity::class.java))
        // pageView returns null while the pager is on another page, so this waits for page 0 and
        // its upload-photos row.
        app.waitUntil("policy page") { pageView(insurance, 0)?.let { actionRow(it, R.string.insurance_upload_photos) } != null }
        actionRow(pageView(insurance, 0)!!, R.string.insurance_upload_photos)!!.performClick()
        val opened = app.startedActivity(insurance)
        assertEquals(InsurancePhotoActivity::class.java.name, opened.component!!.className)
        // The recorded intent is launched by hand, so the photo screen gets whatever extras the
        // policy page put in it.
        val photos = app.launch(InsurancePhotoActivity::class.java, opened)
        val delete = photos.findViewById<View>(R.id.photos_delete_1)
        // A hidden delete button for slot 1 means the slot is still empty.
        app.waitUntil("empty slot") { !delete.isShown }

        takePhoto(photos, R.id.image_frame_1, Color.BLUE)
        // Waits on both the screen and the server, so the upload and the attachment are both
        // checked.
        app.waitUntil("photo attached to the policy") { delete.isShown && StandInServer.policyDocumentsOf(JobApp.DEMO).size == 1 }

        takePhoto(photos, R.id.image_frame_2, Color.BLUE)
        app.waitUntil("both photos attached") { StandInServer.policyDocumentsOf(JobApp.DEMO).size == 2 }

        delete.performClick()
        // the second photo moves up into the first slot
        app.waitUntil("photo detached") { !photos.findViewById<View>(R.id.photos_delete_2).isShown && StandInServer.policyDocumentsOf(JobApp.DEMO).size == 1 }
    }

    // --- helpers ---

    /** The phone's location: the location service the main screen started reports it. */
    private fun locate(latitude: Double, longitude: Double) {
        // nextStartedService removes each intent it returns, so this loop drains every service
        // start recorded so far.
        var start: Intent? = shadowOf(context).nextStartedService
        while (start != null) {
            // Only the location observer is built, and only once; any other queued service start
            // is dropped.
            if (start.component?.className == LocationObserverService_::class.java.name && !serviceStarted) {
                // Runs onCreate and then onStartCommand with flags 0 and start id 1.
                Robolectric.buildService(LocationObserverService_::class.java, start).create().startCommand(0, 1)
                serviceStarted = true
            }
            start = shadowOf(context).nextStartedService
        }
        app.idle(1100) // the location requests ask for at most one fix a second
        // The fix carries the current wall-clock time and elapsed realtime, with an accuracy of 5
        // metres.
        val fix = Location(LocationManager.GPS_PROVIDER).apply {
            this.latitude = latitude; this.longitude = longitude; accuracy = 5f
            time = System.currentTimeMillis(); elapsedRealtimeNanos = android.os.SystemClock.elapsedRealtimeNanos()
        }
        // Delivers the fix to the listeners registered with Robolectric's location manager.
        shadowOf(context.getSystemService(LocationManager::class.java)).simulateLocation(fix)
        // Compares latitude exactly, which works because the model holds the same double that was
        // passed in.
        app.waitUntil("location model fed") { LocationModel_.getInstance_(context).data?.latitude == latitude }
        app.idle(100)
    }

    private var serviceStarted = false

    private fun openDrawer(main: MainActivity_) {
        // Opens the drawer through its toggle; the 500 ms idle lets it finish opening before
        // callers check visibility.
        main.findViewById<View>(R.id.bDrawerToggle).performClick()
        app.idle(500)
    }

    /**
     * Returns null when the pager shows another page or the fragment has no view yet.
     */
    private fun pageView(a: InsuranceActivity, position: Int): View? {
        if (a.findViewById<ViewPager2>(ArchR.id.view_pager).currentItem != position) return null
        // FragmentStateAdapter tags its fragments "f" plus the item id, which by default is the
        // same as the position.
        return a.supportFragmentManager.findFragmentByTag("f$position")?.view
    }

    /** The demo user's policy, applied for at the insurer as the app's application sends it (bank transfer). */
    private fun createPolicy() {
        // Seconds since the epoch as a double; every consent timestamp below uses this same value.
        val now = System.currentTimeMillis() / 1000.0
        val body = JsonObject().apply {
            // The user id comes from the logged-in user's model, so logIn must have run first.
            addProperty("userId", UserModel_.getInstance_(context).userId)
            addProperty("category", "pedelec-ebike")
            add("policyHolder", JsonObject().apply {
                addProperty("salutation", "Frau"); addProperty("firstName", "Erika"); addProperty("lastName", "Mustermann")
                addProperty("birthDate", "1980-05-12"); addProperty("email", "erika@example.com"); addProperty("phoneNumber", "+49 30 1234567")
                add("address", JsonObject().apply {
                    addProperty("street", "Hauptstrasse 5"); addProperty("postal", "10115"); addProperty("city", "Berlin"); addProperty("country", "DE")
                })
            })
            add("payment", JsonObject().apply {
                addProperty("paymentType", "bank_transfer"); addProperty("billingCycle", "month"); addProperty("iban", "DE89370400440532013000")
                addProperty("firstName", "Erika"); addProperty("lastName", "Mustermann")
            })
            add("product", JsonObject().apply {
                addProperty("manufacturer", "Nordrad"); addProperty("model", "City 8"); addProperty("serialNumber", "FR-1234")
                addProperty("batterySerialNumber", "BAT-5678"); addProperty("dateOfPurchase", "2024-04-03"); addProperty("purchasePrice", 1200)
            })
            add("tariff", JsonObject().apply { addProperty("type", "kasko") })
            for (consent in listOf("consentMaxSpeedTimestampSec", "consentVehicleUndamagedTimestampSec", "consentTCAndPPTimestampSec",
                    "consentFilledFormMyselfTimestampSec", "consentPaymentMandateTimestampSec")) addProperty(consent, now)
        }
        // The API key is sent twice, in the query string and again in a header below.
        val c = URL("${StandInServer.baseUrl()}/userapi/v1/user/${UserModel_.getInstance_(context).userId}/insurance?apiKey=blix-app-key")
                .openConnection() as HttpURLConnection
        c.requestMethod = "POST"
        c.doOutput = true
        c.setRequestProperty("Content-Type", "application/json")
        c.setRequestProperty("X-CM-Api-Key", "blix-app-key")
        // Uses the session of the login that ran first, so the server treats the request as coming
        // from that user.
        c.setRequestProperty("X-CM-Session-Id", SessionModel_.getInstance_(context).data.sessionId)
        // Kotlin's toByteArray encodes as UTF-8, and use closes the stream once the body is
        // written.
        c.outputStream.use { it.write(body.toString().toByteArray()) }
        // Reading responseCode sends the request; the assertion stops the test here if the server
        // does not answer 200.
        assertEquals(200, c.responseCode)
    }
}
