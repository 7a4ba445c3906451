/*
 * Runs the bike insurance flow inside Robolectric against a local test server. setUp rebuilds a
 * fresh app process: init providers, cleared generated singletons and request interceptors,
 * Application.onCreate, and reset form error flags. Each test logs in through the launcher
 * screens, then opens InsuranceActivity. Its ViewPager2 holds the tutorial, plans and form pages,
 * or the policy once one exists. page returns a view only for the current item, so waiting on it
 * follows navigation. Fields are found by hint, checkboxes and spinners by label text. Activities
 * go into controllers, which tearDown destroys newest first.
 */
package com.valberex.blix.jobs

import android.app.Activity
import android.content.DialogInterface
import android.graphics.Color
import android.preference.PreferenceManager
import com.valberex.arch.presentation.insurance.InsurancePhotoActivity
import android.view.ViewGroup
import android.webkit.WebView
import android.widget.CheckBox
import android.widget.Spinner
import androidx.lifecycle.ViewModelProvider
import androidx.viewpager.widget.ViewPager
import com.google.android.material.switchmaterial.SwitchMaterial
import com.google.android.material.textfield.TextInputLayout
import com.google.firebase.provider.FirebaseInitProvider
import com.squareup.picasso.PicassoProvider
import com.valberex.InsuranceDetailsStorageAccess
import com.valberex.arch.data.InfoValue
import com.valberex.arch.data.PaymentType
import com.valberex.arch.data.getDefaultInfoMap
import java.util.Calendar
import java.util.Locale
import com.valberex.arch.presentation.insurance.InsuranceModelFactory
import com.valberex.arch.presentation.insurance.InsuranceTermsActivity
import com.valberex.arch.presentation.insurance.InsuranceViewModel
import com.valberex.arch.presentation.insurance.form.shouldShowValidationProblems
import com.valberex.architecture.Utils
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog
import java.util.EnumMap
import android.app.Application
import android.content.Intent
import android.os.Looper
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.viewpager2.widget.ViewPager2
import com.github.barteksc.pdfviewer.PDFView
import com.valberex.arch.activity.NavigationActivity
import com.valberex.arch.presentation.insurance.DisplayPdfActivity
import com.valberex.arch.presentation.insurance.InsuranceActivity
import com.valberex.architecture.component.network.network.BaseRequest
import com.valberex.architecture.component.user.repository.model.UserModel_
import com.valberex.blix.R
import com.valberex.blix.jobs.JobApp.Companion.actionRow
import com.valberex.blix.jobs.JobApp.Companion.takePhoto
import com.valberex.stubs.server.StandInServer
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.fail
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import java.lang.reflect.Modifier
import java.nio.file.Files
import java.nio.file.Paths
import java.time.Duration
import com.valberex.architecture.R as ArchR

/**
 * Bike insurance (InsuranceActivity, started as the main screen's drawer starts it: a
 * plain Intent with no extras) for the demo user, logged in from the launcher, against the
 * stand-in server.
 */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w411dp-h2600dp")
class InsuranceJobsTest {
    private lateinit var context: Application
    /**
     * Each activity built through launch is added here so tearDown can destroy it; this includes
     * earlier screens that a test moved away from.
     */
    private val controllers = mutableListOf<ActivityController<*>>()

    @Before
    fun setUp() {
        // Started before the Application is created so it is listening from the first request.
        StandInServer.start(8089)
        context = RuntimeEnvironment.getApplication()
        // a fresh process: the manifest's init providers, then the Application with new singletons
        Robolectric.setupContentProvider(FirebaseInitProvider::class.java, "com.valberex.blix.firebaseinitprovider")
        Robolectric.setupContentProvider(PicassoProvider::class.java, "com.valberex.blix.com.squareup.picasso")
        // Singletons are cleared before onCreate so onCreate builds new ones for this Application,
        // not reuses a previous test's.
        resetAppSingletons()
        context.onCreate()
        // the form's process-wide error flags
        shouldShowValidationProblems.value = Array(3) { EnumMap<InfoValue, Boolean>(InfoValue::class.java) }
    }

    @After
    fun tearDown() {
        // Newest first, so activities started from others go before their starters; runCatching
        // keeps teardown going when one of them fails, so the server is still stopped.
        controllers.reversed().forEach { runCatching { it.pause().stop().destroy() } }
        idle(100)
        StandInServer.stop()
    }

    @Test
    fun introductionShowsTheTutorialAndTheFaqPdf() {
        val insurance = openInsurance()
        // The FAQ button being shown marks the first tutorial page as ready.
        waitUntil("tutorial page 0") { page(insurance, 0)?.findViewById<View>(ArchR.id.insurance_tutorial_faq)?.isShown == true }
        val tutorial = page(insurance, 0)!!
        assertEquals(context.getString(R.string.tutorial_title_0), tutorial.findViewById<TextView>(ArchR.id.tutorial_title).text.toString())

        tutorial.findViewById<View>(ArchR.id.insurance_tutorial_faq).performClick()
        // startedActivity takes the intent the click started and builds that activity from it, so
        // the PDF path extra arrives as sent.
        val pdf = startedActivity(insurance, DisplayPdfActivity::class.java)
        assertEquals("insurance_tutorial_faq.pdf", pdf.intent.getStringExtra("EXTRA_PDF_PATH"))
        // pageCount only becomes positive once the PDF viewer has loaded the document.
        waitUntil("pdf pages") { pdf.findViewById<PDFView>(ArchR.id.pdfView).pageCount > 0 }
    }

    @Test
    fun plansShowServerPricesAndTermsAndLeadToTheSecondTutorialPage() {
        val insurance = openInsurance()
        val overview = toPlans(insurance)
        val switch = overview.findViewById<SwitchMaterial>(ArchR.id.month_year_switch)
        // Unchecked means monthly prices; the first click switches to yearly.
        assertFalse(switch.isChecked)
        // kasko sorts first; the pricing table's monthly price for bikes up to 1500
        assertEquals(euro(6.9), cardText(overview, 0, R.id.pack_price))
        switch.performClick()
        waitUntil("yearly prices") { cardText(overview, 0, R.id.pack_price) == euro(76.0) }
        // Index 2 of the price spinner is the entry for bikes up to 5000; passing false selects it
        // without animation.
        overview.findViewById<Spinner>(ArchR.id.price_seeker).setSelection(2, false)
        waitUntil("prices for 5000") { cardText(overview, 0, R.id.pack_price) == euro(153.0) }

        card(overview, 0).findViewById<View>(R.id.pack_terms).performClick()
        val terms = startedActivity(insurance, InsuranceTermsActivity::class.java)
        val web = terms.findViewById<WebView>(R.id.webview)
        assertEquals("file:///android_asset/web/kasko_details.html", shadowOf(web).lastLoadedUrl)
        // Returning true means the terms screen handles this link itself, which it does by
        // starting the PDF viewer checked on the next line.
        assertTrue(shadowOf(web).webViewClient.shouldOverrideUrlLoading(web, "file:///android_asset/web/avb"))
        assertEquals("AvbK.pdf", startedActivity(terms, DisplayPdfActivity::class.java).intent.getStringExtra("EXTRA_PDF_PATH"))

        card(overview, 0).findViewById<View>(R.id.choose_plan).performClick()
        waitUntil("tutorial page 1") { page(insurance, 2)?.findViewById<TextView>(ArchR.id.tutorial_title)?.text?.toString() == context.getString(R.string.tutorial_title_1) }
        // Choosing a plan also writes its tariff into the view model's signup info.
        assertEquals("kasko", insurance.getViewModel().getSignupInfoValue()!!.getValue(InfoValue.TARIFF_NAME))
    }

    @Test
    fun applicationFormRefusesInvalidPagesAndKeepsOrDiscardsOnClose() {
        var insurance = openInsurance()
        toForm(insurance)
        var form = page(insurance, 3)!!
        // Forward on the empty first form page must leave the pager at position 3 and mark the
        // fields with the general validation error.
        click(form, R.id.button_forward)
        assertEquals(3, pager(insurance).currentItem)
        waitUntil("errors shown") { errorOf(field(form, R.string.subfield_hint_first_name)) == context.getString(R.string.insurance_general_validation_error) }

        type(form, R.string.subfield_hint_first_name, "Erika")
        type(form, R.string.subfield_hint_last_name, "Mustermann")
        close(form)
        // The positive answer to the save question keeps what was typed; the reopened form below
        // shows it.
        pressDialogButton(DialogInterface.BUTTON_POSITIVE)
        waitUntil("closed") { insurance.isFinishing }

        insurance = launch(InsuranceActivity::class.java, Intent(context, InsuranceActivity::class.java))
        toForm(insurance)
        form = page(insurance, 3)!!
        assertEquals("Erika", field(form, R.string.subfield_hint_first_name).text.toString())
        close(form)
        // The negative answer discards the saved form, so the third visit starts empty.
        pressDialogButton(DialogInterface.BUTTON_NEGATIVE)
        waitUntil("closed") { insurance.isFinishing }

        insurance = launch(InsuranceActivity::class.java, Intent(context, InsuranceActivity::class.java))
        toForm(insurance)
        assertEquals("", field(page(insurance, 3)!!, R.string.subfield_hint_first_name).text.toString())
    }

    @Test
    fun createPolicyShowsTheServerRefusalThenThePolicy() {
        val insurance = openInsurance()
        // This first IBAN draws the server's refusal; the one typed after the dialog is accepted.
        fillApplication(insurance, iban = "DE00370400440532013000")
        val payment = page(insurance, 5)!!
        click(payment, R.id.button)
        waitUntil("refusal") { dialogWith(context.getString(R.string.insurance_error_could_not_create_policy_1060)) != null }
        dialogWith(context.getString(R.string.insurance_error_could_not_create_policy_1060))!!.dismiss()

        type(payment, R.string.subfield_hint_iban, "DE89370400440532013000")
        click(payment, R.id.button)
        waitUntil("success dialog") { dialogWith(context.getString(R.string.insurance_complete_dia_message)) != null }
        waitUntil("policy page") {
            page(insurance, 0)?.findViewById<TextView>(R.id.heading)?.text?.toString() == context.getString(R.string.insurance_policy_title_after_signup)
        }
        // with a policy there is nothing to save: closing asks nothing
        close(page(insurance, 0)!!)
        // Checked right after the close without waiting, so no save dialog may open at all.
        assertNull(dialogWith(context.getString(R.string.insurance_save_body)))
        waitUntil("closed") { insurance.isFinishing }
    }

    @Test
    fun creditCardNumberCanBeClearedAndTypedAgain() {
        val insurance = openInsurance()
        fillApplication(insurance, iban = "DE89370400440532013000")
        // Switching the payment method replaces the page's fields, hence the wait for the card
        // number field.
        select(page(insurance, 5)!!, context.getString(R.string.dropdown_title_payment_method), context.getString(R.string.insurance_credit_card))
        waitUntil("credit card fields") { page(insurance, 5)?.let { fieldOrNull(it, R.string.subfield_hint_credit_card_number) } != null }
        val payment = page(insurance, 5)!!
        type(payment, R.string.subfield_hint_credit_card_number, "4111111111111111")
        // Clearing the field to empty and then typing one digit must leave exactly that digit;
        // trim ignores surrounding whitespace.
        type(payment, R.string.subfield_hint_credit_card_number, "")
        type(payment, R.string.subfield_hint_credit_card_number, "4")
        assertEquals("4", field(payment, R.string.subfield_hint_credit_card_number).text.toString().trim())
    }

    @Test
    fun existingPolicyShowsStatusNumberAndItsLinks() {
        var insurance = openInsurance()
        fillApplication(insurance, iban = "DE89370400440532013000")
        click(page(insurance, 5)!!, R.id.button)
        waitUntil("policy created") { dialogWith(context.getString(R.string.insurance_complete_dia_message)) != null }
        // The number comes from the view model of the activity that created the policy and is used
        // below to build the expected body and claim URL.
        val number = insurance.getViewModel().getPolicyNumber()!!

        // A new visit finds the existing policy and shows the plain policy title, not the one used
        // right after signup.
        insurance = launch(InsuranceActivity::class.java, Intent(context, InsuranceActivity::class.java))
        waitUntil("policy page") { page(insurance, 0)?.findViewById<TextView>(R.id.heading)?.text?.toString() == context.getString(R.string.insurance_policy_title) }
        val policy = page(insurance, 0)!!
        // The body is the formatted text with the policy number followed directly by the active
        // status text.
        assertEquals(context.getString(R.string.insurance_form_body, number) + context.getString(R.string.insurance_active),
                policy.findViewById<TextView>(R.id.body).text.toString())
        assertEquals("City 8", field(policy, R.string.subfield_hint_model).text.toString())
        assertEquals("FR-1234", field(policy, R.string.subfield_hint_bike_serial).text.toString())
        assertEquals("BAT-5678", field(policy, R.string.subfield_hint_battery_serial).text.toString())

        // Each action row opens a VIEW intent; startedUrl takes them one at a time in the order of
        // the clicks.
        actionRow(policy, R.string.insurance_accident_make_claim)!!.performClick()
        assertEquals(context.getString(R.string.insurance_accident_claim_url, number), startedUrl(insurance))
        actionRow(policy, R.string.insurance_cancel_insurance)!!.performClick()
        assertEquals(context.getString(R.string.insurance_cancel_url), startedUrl(insurance))
        actionRow(policy, R.string.insurance_customer_support)!!.performClick()
        assertEquals(context.getString(R.string.insurance_support_url), startedUrl(insurance))
    }

    @Test
    fun photosFromTheBikePageAreUploadedKeptDeletedAndSentWithTheApplication() {
        val insurance = openInsurance()
        fillApplication(insurance, iban = "DE89370400440532013000") { bike ->
            actionRow(bike, R.string.insurance_upload_photos)!!.performClick()
            val photos = startedActivity(insurance, InsurancePhotoActivity::class.java)
            val delete = photos.findViewById<View>(R.id.photos_delete_1)
            // The delete button is hidden while its slot is empty, so its visibility tracks
            // whether the photo exists.
            waitUntil("empty slots") { !delete.isShown }
            takePhoto(photos, R.id.image_frame_1, Color.RED)
            waitUntil("photo 1 uploaded") { delete.isShown }
            // kept for the application: the ids it will send with the policy
            val id = PreferenceManager.getDefaultSharedPreferences(context).getLong("INSURANCE_PHOTO_ID_0", -1)
            // The stored image ids must be exactly the one id saved for the first slot.
            assertEquals(listOf(id), InsuranceDetailsStorageAccess().getAllImageIds(context).blockingFirst())
            delete.performClick()
            waitUntil("photo 1 deleted") { !delete.isShown }

            takePhoto(photos, R.id.image_frame_1, Color.RED)
            takePhoto(photos, R.id.image_frame_2, Color.GREEN)
            waitUntil("two photos uploaded") { delete.isShown && photos.findViewById<View>(R.id.photos_delete_2).isShown }
        }
        click(page(insurance, 5)!!, R.id.button)
        waitUntil("policy created") { dialogWith(context.getString(R.string.insurance_complete_dia_message)) != null }
        // Only the two photos taken after the deletion reach the server with the policy.
        assertEquals(2, StandInServer.policyDocumentsOf("demo@example.com").size)
    }

    /**
     * Each call removes one started intent, so several calls in a row match several clicks in the
     * same order.
     */
    private fun startedUrl(from: Activity): String {
        var started: Intent? = null
        waitUntil("url opened") {
            started = shadowOf(from).nextStartedActivity
            started != null
        }
        assertEquals(Intent.ACTION_VIEW, started!!.action)
        return started!!.dataString!!
    }

    @Test
    fun paymentPageRulesRefuseAnExpiredCardAndAMissingDataProtectionConsent() {
        // Checks the payment rules directly on the default info map, with no screen involved.
        val info = getDefaultInfoMap()
        info.setValue(InfoValue.PAYMENT_TYPE, PaymentType.CREDIT_CARD.toString())
        val lastMonth = Calendar.getInstance().apply { add(Calendar.MONTH, -1) }
        val nextMonth = Calendar.getInstance().apply { add(Calendar.MONTH, 1) }
        // Calendar months start at 0, hence the +1; month index 2 of a year formats as "03/"
        // followed by the year.
        fun mmYyyy(c: Calendar) = String.format(Locale.ROOT, "%02d/%d", c[Calendar.MONTH] + 1, c[Calendar.YEAR])
        info.setValue(InfoValue.AGREE_DATA_PROTECTION, "false")
        info.setValue(InfoValue.CC_DATE, mmYyyy(lastMonth))
        // The keys of the returned map are the fields that have problems.
        val refused = info.validationProblems(arrayListOf(1500.0), 1500.0).keys
        assertTrue(refused.contains(InfoValue.CC_DATE))
        assertTrue(refused.contains(InfoValue.AGREE_DATA_PROTECTION))

        info.setValue(InfoValue.AGREE_DATA_PROTECTION, "true")
        info.setValue(InfoValue.CC_DATE, mmYyyy(nextMonth))
        val accepted = info.validationProblems(arrayListOf(1500.0), 1500.0).keys
        assertFalse(accepted.contains(InfoValue.CC_DATE))
        assertFalse(accepted.contains(InfoValue.AGREE_DATA_PROTECTION))
    }

    // --- helpers ---

    private fun pager(a: InsuranceActivity) = a.findViewById<ViewPager2>(ArchR.id.view_pager)

    /** The view of the pager's page at this position, once the pager has made it. */
    private fun page(a: InsuranceActivity, position: Int): View? {
        // Null unless the pager is on that position; "f" plus the position is the tag
        // FragmentStateAdapter gives a page's fragment when item ids equal positions.
        if (pager(a).currentItem != position) return null
        return a.supportFragmentManager.findFragmentByTag("f$position")?.view
    }

    /**
     * ViewModelProvider hands back the view model the activity already holds, so this reads the
     * activity's own state.
     */
    private fun InsuranceActivity.getViewModel(): InsuranceViewModel =
            ViewModelProvider(this, InsuranceModelFactory(this)).get(InsuranceViewModel::class.java)

    private fun toPlans(a: InsuranceActivity): View {
        waitUntil("tutorial page 0") { page(a, 0)?.findViewById<View>(ArchR.id.fwd_btn) != null }
        page(a, 0)!!.findViewById<View>(ArchR.id.fwd_btn).performClick()
        // Waits until the plan pager reports three cards, so the plans are loaded before a card is
        // used.
        waitUntil("plans") { cardCount(page(a, 1)) == 3 }
        return page(a, 1)!!
    }

    private fun toForm(a: InsuranceActivity) {
        // Always chooses the first card; the tests expect it to be the first plan listed.
        card(toPlans(a), 0).findViewById<View>(R.id.choose_plan).performClick()
        waitUntil("tutorial page 1") { page(a, 2)?.findViewById<View>(ArchR.id.fwd_btn) != null }
        page(a, 2)!!.findViewById<View>(ArchR.id.fwd_btn).performClick()
        // The Germany-only notice has to be dismissed before the first form page can be used.
        waitUntil("Germany-only dialog") { dialogWith(context.getString(R.string.insurance_de_dia_message)) != null }
        dialogWith(context.getString(R.string.insurance_de_dia_message))!!.dismiss()
        waitUntil("form page 0") { page(a, 3)?.let { fieldOrNull(it, R.string.subfield_hint_first_name) } != null }
    }

    /** Fills the three form pages (bank transfer) with values the server accepts, except the IBAN given; [onBikePage] acts on the bike page before it is left. */
    private fun fillApplication(a: InsuranceActivity, iban: String, onBikePage: (View) -> Unit = {}) {
        toForm(a)
        val personal = page(a, 3)!!
        type(personal, R.string.subfield_hint_first_name, "Erika")
        type(personal, R.string.subfield_hint_last_name, "Mustermann")
        type(personal, R.string.subfield_hint_day, "12")
        type(personal, R.string.subfield_hint_month, "5")
        type(personal, R.string.subfield_hint_year, "1980")
        type(personal, R.string.subfield_hint_phone, "+49 30 1234567")
        type(personal, R.string.subfield_hint_email, "erika@example.com")
        type(personal, R.string.subfield_hint_street_apt, "Hauptstrasse 5")
        type(personal, R.string.subfield_hint_city, "Berlin")
        type(personal, R.string.subfield_hint_zip, "10115")
        click(personal, R.id.button_forward)
        // The bike page counts as reached once its model field exists.
        waitUntil("form page 1") { page(a, 4)?.let { fieldOrNull(it, R.string.subfield_hint_model) } != null }

        val bike = page(a, 4)!!
        check(bike, R.string.check_max_speed)
        check(bike, R.string.check_i_understand_undamaged)
        select(bike, context.getString(R.string.dropdown_title_manufacturer), "Nordrad")
        type(bike, R.string.subfield_hint_model, "City 8")
        type(bike, R.string.subfield_hint_bike_serial, "FR-1234")
        type(bike, R.string.subfield_hint_battery_serial, "BAT-5678")
        type(bike, R.string.subfield_hint_purchase_price, "1200")
        type(bike, R.string.subfield_hint_day, "3")
        type(bike, R.string.subfield_hint_month, "4")
        type(bike, R.string.subfield_hint_year, "2024")
        // Runs while the bike page is current, after its fields are filled and before forward is
        // pressed.
        onBikePage(bike)
        click(bike, R.id.button_forward)
        waitUntil("form page 2") { page(a, 5) != null }

        // Bank transfer replaces the payment fields, so the IBAN field is waited for before
        // typing.
        select(page(a, 5)!!, context.getString(R.string.dropdown_title_payment_method), context.getString(R.string.insurance_bank_transfer))
        waitUntil("bank transfer fields") { page(a, 5)?.let { fieldOrNull(it, R.string.subfield_hint_iban) } != null }
        val payment = page(a, 5)!!
        type(payment, R.string.subfield_hint_iban, iban)
        type(payment, R.string.subfield_hint_bic, "COBADEFFXXX")
        type(payment, R.string.subfield_hint_first_name, "Erika")
        type(payment, R.string.subfield_hint_last_name, "Mustermann")
        check(payment, R.string.check_sepa_understand)
        check(payment, R.string.check_i_have_read_cc)
        check(payment, R.string.check_i_have_made_application_myself)
    }

    /**
     * Expected prices go through the app's own currency formatter so the strings match its locale
     * formatting.
     */
    private fun euro(price: Double) = Utils.toCurrencyString(context, price)

    /**
     * Zero while the page or its plan pager is missing.
     */
    private fun cardCount(overview: View?): Int =
            overview?.findViewById<ViewPager>(ArchR.id.insurance_plan_pager)?.adapter?.count ?: 0

    /**
     * A card is the parent of a plan title, counted in tree order; the result is the parent of the
     * first price whose parent is the card at this index, and first throws when there is no such
     * card.
     */
    private fun card(overview: View, index: Int): View {
        val cards = descendants(overview).filter { it.id == R.id.pack_title }.map { it.parent as View }.toList()
        return descendants(overview).first { it.id == R.id.pack_price && it.parent != null && cards.indexOf(it.parent as View) == index }.parent as View
    }

    private fun cardText(overview: View, index: Int, id: Int) = card(overview, index).findViewById<TextView>(id).text.toString()

    /**
     * Lazy depth-first traversal that yields the view itself before its children.
     */
    private fun descendants(v: View): Sequence<View> = sequence {
        yield(v)
        if (v is ViewGroup) for (i in 0 until v.childCount) yieldAll(descendants(v.getChildAt(i)))
    }

    /** The field's own hint (TextInputEditText.getHint gives its layout's, which the form leaves empty). */
    private fun hints(e: EditText): List<String> =
            listOfNotNull(TextView::class.java.getDeclaredField("mHint").apply { isAccessible = true }.get(e)?.toString(), e.hint?.toString())

    /**
     * Starts at the parent, so the view itself is not included.
     */
    private fun descendantsUp(v: View): Sequence<View> = generateSequence(v.parent as? View) { it.parent as? View }

    /**
     * The first EditText in tree order whose own hint or reported hint equals the string.
     */
    private fun fieldOrNull(root: View, hint: Int): EditText? =
            descendants(root).filterIsInstance<EditText>().firstOrNull { hints(it).contains(context.getString(hint)) }

    private fun field(root: View, hint: Int): EditText = fieldOrNull(root, hint) ?: throw AssertionError("no field ${context.getString(hint)}")

    /**
     * The error of the nearest TextInputLayout above the field; null when there is no such layout
     * or no error.
     */
    private fun errorOf(e: EditText): String? =
            (descendantsUp(e).firstOrNull { it is TextInputLayout } as TextInputLayout?)?.error?.toString()

    /**
     * setText replaces the whole content, so typing "" clears the field.
     */
    private fun type(root: View, hint: Int, text: String) {
        val e = field(root, hint)
        e.setText(text)
        idle(20)
    }

    /**
     * Only a shown view is clicked, since several pages and layouts in the tree can carry the same
     * id.
     */
    private fun click(root: View, id: Int) {
        descendants(root).first { it.id == id && it.isShown }.performClick()
        idle(50)
    }

    private fun close(root: View) = click(root, ArchR.id.close_button)

    /**
     * Finds the label with this text, climbs from its parent to the first ancestor that contains a
     * checkbox, and clicks that ancestor's first checkbox.
     */
    private fun check(root: View, text: Int) {
        val row = descendants(root).first { it.id == ArchR.id.text && (it as TextView).text.toString() == context.getString(text) }.parent as View
        val box = descendants(rowOf(row)).filterIsInstance<CheckBox>().first()
        box.performClick()
        idle(20)
    }

    /**
     * Climbs until a view contains a checkbox; at the top of the tree the cast of a non-view
     * parent fails.
     */
    private fun rowOf(v: View): View = descendants(v).any { it is CheckBox }.let { if (it) v else rowOf(v.parent as View) }

    /** Picks the entry with this text in the spinner whose entries contain the given title/first entry. */
    private fun select(root: View, firstEntry: String, entry: String) {
        // The spinner is chosen by having the given first entry among its entries, since several
        // spinners can be on one page.
        val spinner = descendants(root).filterIsInstance<Spinner>().first { s ->
            (0 until (s.adapter?.count ?: 0)).any { s.adapter.getItem(it).toString() == firstEntry }
        }
        val position = (0 until spinner.adapter.count).first { spinner.adapter.getItem(it).toString() == entry }
        spinner.setSelection(position, false)
        idle(100)
    }

    /**
     * A framework AlertDialog's message is read through its shadow; any other dialog through the
     * standard message view.
     */
    private fun messageOf(d: android.app.Dialog): String? =
            if (d is android.app.AlertDialog) shadowOf(d).message?.toString()
            else d.findViewById<TextView>(android.R.id.message)?.text?.toString()

    /** The shown dialog with this message, if any. */
    private fun dialogWith(message: String): android.app.Dialog? =
            ShadowDialog.getShownDialogs().lastOrNull { it.isShowing && messageOf(it)?.startsWith(message) == true }

    private fun pressDialogButton(which: Int) {
        // The save question must be showing; otherwise the cast of null throws.
        val dialog = dialogWith(context.getString(R.string.insurance_save_body)) as android.app.AlertDialog
        dialog.getButton(which).performClick()
        idle(50)
    }

    // --- helpers ---

    /** Logs the demo user in from the launcher, then starts insurance as the drawer does. */
    private fun openInsurance(): InsuranceActivity {
        // Each test logs in the demo user with its fixed password before insurance opens.
        logIn("demo@example.com", "demo1234")
        return launch(InsuranceActivity::class.java, Intent(context, InsuranceActivity::class.java))
    }

    /**
     * Steps through the welcome screen, the choice to continue with email and the login form, then
     * waits until the user model has data.
     */
    private fun logIn(email: String, password: String) {
        val nav = launch(NavigationActivity::class.java, Intent(context, NavigationActivity::class.java))
        waitUntil("welcome") { nav.findViewById<View>(R.id.bLogin) != null }
        nav.findViewById<View>(R.id.bLogin).performClick()
        waitUntil("authentication") { nav.findViewById<View>(R.id.bContinueWithEmail) != null }
        nav.findViewById<View>(R.id.bContinueWithEmail).performClick()
        waitUntil("login form") { nav.findViewById<View>(R.id.emailView) != null }
        nav.findViewById<EditText>(R.id.emailView).setText(email)
        nav.findViewById<EditText>(R.id.passwordView).setText(password)
        nav.findViewById<View>(R.id.bLogin).performClick()
        waitUntil("logged in") { UserModel_.getInstance_(context).isDataAvailable }
    }

    private fun <T : Activity> startedActivity(from: Activity, type: Class<T>): T {
        var started: Intent? = null
        waitUntil("${type.simpleName} started") {
            started = shadowOf(from).nextStartedActivity
            started != null
        }
        // Fails if the started intent names a different activity than expected.
        assertEquals(type.name, started!!.component!!.className)
        return launch(type, started!!)
    }

    private fun <T : Activity> launch(type: Class<T>, intent: Intent): T {
        val controller = Robolectric.buildActivity(type, intent).setup()
        // Kept for tearDown, which destroys the activity even when the test fails.
        controllers += controller
        return controller.get()
    }

    private fun waitUntil(what: String, condition: () -> Boolean) {
        // Fails after 20 s, naming what was awaited, and idles 20 ms between checks.
        val deadline = System.currentTimeMillis() + 20_000
        while (!condition()) {
            if (System.currentTimeMillis() > deadline) fail("timed out waiting for $what")
            idle(20)
        }
    }

    /** Runs the main looper and lets the background threads work for about that long. */
    private fun idle(millis: Long) {
        // Works in 20 ms slices, so a request rounds up to the next multiple of 20.
        var waited = 0L
        while (waited < millis) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20))
            Thread.sleep(20)
            waited += 20
        }
    }

    /**
     * The app's AndroidAnnotations beans are singletons in static fields; Robolectric gives each
     * test a new Application, so each test starts with none of them.
     */
    private fun resetAppSingletons() {
        // A relative path, so tests must run with the module directory as the working directory.
        val root = Paths.get("target/classes")
        Files.walk(root.resolve("com/valberex")).use { files ->
            files.filter { it.toString().endsWith("_.class") }.forEach { file ->
                val name = root.relativize(file).toString().removeSuffix(".class").replace('/', '.')
                // Passing false loads the class without running its static initialisers.
                val type = Class.forName(name, false, javaClass.classLoader)
                // Only static fields named instance_ are cleared.
                type.declaredFields.filter { Modifier.isStatic(it.modifiers) && it.name == "instance_" }.forEach {
                    it.isAccessible = true
                    it.set(null, null)
                }
            }
        }
        // The static interceptor list of BaseRequest is cleared as well, so interceptors added by
        // an earlier test do not pile up on later requests.
        BaseRequest::class.java.getDeclaredField("interceptors").apply { isAccessible = true }.let {
            (it.get(null) as MutableList<*>).clear()
        }
    }
}
