/*
 * Drives the NavigationActivity account-entry flow end to end under Robolectric. Each test
 * launches the activity from a launcher intent, taps real buttons, fills real fields and reads the
 * navigation fragment on screen, text-input errors, toasts and the next started activity.
 * StandInServer runs on port 8089 for each test and answers the app's requests on its own threads,
 * so every step waits through await, which idles the main looper until a condition holds. The
 * controllers list is the shared state: launch fills it, authoriseWithStrava drives a controller
 * from it, and tearDown unwinds it before stopping the server and clearing the generated
 * singletons.
 */
package com.valberex.blix.jobs

import android.app.Activity
import android.content.ContentProvider
import android.content.DialogInterface
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Looper
import android.text.Spanned
import android.text.style.ClickableSpan
import android.view.KeyEvent
import android.view.View
import android.widget.AutoCompleteTextView
import android.widget.EditText
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.Fragment
import androidx.navigation.fragment.NavHostFragment
import androidx.navigation.fragment.findNavController
import com.facebook.FacebookActivity
import com.google.android.material.datepicker.MaterialDatePicker
import com.google.android.material.textfield.TextInputLayout
import com.google.firebase.analytics.FirebaseAnalytics
import com.valberex.arch.activity.NavigationActivity
import com.valberex.arch.fragment.authentication.AuthenticationFragment
import com.valberex.arch.fragment.bluetooth.connect.BluetoothConnectFragment
import com.valberex.arch.fragment.bluetooth.pair.BluetoothPairFragment
import com.valberex.arch.fragment.bluetooth.pair.BluetoothPairFragmentDirections
import com.valberex.arch.fragment.bluetooth.pairerror.BluetoothPairErrorFragment
import com.valberex.arch.fragment.dialog.ParentalConsentDialogFragment
import com.valberex.arch.fragment.dialog.SmallDialogFragment
import com.valberex.arch.fragment.forgotpassword.email.ForgotPasswordEmailFragment
import com.valberex.arch.fragment.forgotpassword.pin.ForgotPasswordPinFragment
import com.valberex.arch.fragment.forgotpassword.reset.ForgotPasswordResetFragment
import com.valberex.arch.fragment.loginwithemail.LoginWithEmailFragment
import com.valberex.arch.fragment.referraldialog.ReferralDialogFragment
import com.valberex.arch.fragment.signup.form.SignUpFormFragmentBirthDate
import com.valberex.arch.fragment.signup.form.SignUpFormFragmentEmail
import com.valberex.arch.fragment.signup.form.SignUpFormFragmentGender
import com.valberex.arch.fragment.signup.form.SignUpFormFragmentPassword
import com.valberex.arch.fragment.welcome.WelcomeFragment
import com.valberex.architecture.activity.main.MainActivity_
import com.valberex.architecture.activity.welcome.WelcomeActivity
import com.valberex.architecture.component.shared.model.ApiKeyModel_
import com.valberex.architecture.component.user.repository.model.UserModel_
import com.valberex.blix.R
import com.valberex.stubs.server.StandInServer
import org.junit.After
import org.junit.AfterClass
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowToast
import java.io.File
import java.net.HttpURLConnection
import java.net.URL
import java.text.DateFormat
import java.text.SimpleDateFormat
import java.time.LocalDate
import java.time.format.DateTimeFormatter
import java.util.Locale

/**
 * The NavigationActivity flow (splash, referral key, log in, password recovery, sign up)
 * from the launcher, against the stand-in server, through the real views and buttons.
 */
@RunWith(RobolectricTestRunner::class)
class AccountEntryJobsTest {
    /**
     * Every controller built by launch is kept here, including a second launch in the same test,
     * so tearDown can destroy them all; authoriseWithStrava also finds its activity's controller
     * here to pause it, deliver a new intent and resume it.
     */
    private val controllers = mutableListOf<ActivityController<NavigationActivity>>()

    @Before
    fun setUp() {
        // Providers are created before the server and before any activity, so libraries that start
        // through a provider are set up as they would be at a process start.
        startContentProviders()
        // Other helpers reach the server through StandInServer.baseUrl rather than this port
        // number.
        StandInServer.start(8089)
    }

    @After
    fun tearDown() {
        // runCatching keeps one controller whose lifecycle calls throw from stopping the rest from
        // being torn down.
        controllers.forEach { runCatching { it.pause().stop().destroy() } }
        // Work posted during pause, stop and destroy runs while the server is still up.
        idle()
        StandInServer.stop()
        // Clearing the generated instance_ fields keeps state held in them from carrying into the
        // next test.
        resetSingletons()
    }

    // ---- 1. splash ----------------------------------------------------------------------------

    @Test
    fun splashShowsWelcomeWithoutUserAndTheMainScreenWithOne() {
        // With no stored user the splash leads to WelcomeFragment; the login below stores the user
        // that the second launch depends on.
        val first = launch()
        await("welcome") { screen(first) is WelcomeFragment }
        logInWithEmail(first, "demo@example.com", "demo1234")
        assertMainStartedAndFinished(first)

        // the app's process ends; the stored user brings the next start straight to the main screen
        resetSingletons()
        // A second NavigationActivity in the same test; its controller joins the list so tearDown
        // destroys both activities.
        val second = launch()
        // Finishing marks the point where the splash has handed off; the started activity is then
        // read from the shadow.
        await("main screen") { second.isFinishing }
        assertEquals(MainActivity_::class.java.name, shadowOf(second).nextStartedActivity.component!!.className)
    }

    // ---- 2. referral key -----------------------------------------------------------------------

    @Test
    fun referralKeyIsAskedForWhenNoApiKeyIsStored() {
        // Must run before launch so the app reads the emptied meta-data when it starts.
        withoutApiKey()
        val activity = launch()
        await("referral dialog") { referralDialog(activity) != null }

        // An empty field is rejected without a request, so the error is already set after click's
        // idle and needs no await.
        click(activity, R.id.bReferralContinue)
        assertEquals(text(R.string.welcome_dialog_referral_key_empty), error(activity, R.id.referralKeyTextInputLayout))
        // An unknown key does go to the server, whose reply arrives on another thread, so the
        // error below is awaited and the toast carries the server's message with its status code.
        type(activity, R.id.referralKeyView, "no-such-key")
        click(activity, R.id.bReferralContinue)
        await("invalid key error") { error(activity, R.id.referralKeyTextInputLayout) == text(R.string.welcome_dialog_referral_key_invalid) }
        assertEquals("Unknown referral key [404]", ShadowToast.getTextOfLatestToast())

        // A known key closes the dialog and is stored; the assertions read it back through
        // ApiKeyModel_.
        type(activity, R.id.referralKeyView, "blix-referral-key")
        click(activity, R.id.bReferralContinue)
        await("dialog closed") { referralDialog(activity) == null }
        assertTrue(screen(activity) is WelcomeFragment)
        assertEquals("blix-referral-key", ApiKeyModel_.getInstance_(activity).data)
        // The app stays open on the welcome screen after a valid key.
        assertFalse(activity.isFinishing)
    }

    @Test
    fun backInTheReferralDialogClosesTheApp() {
        withoutApiKey()
        val activity = launch()
        await("referral dialog") { referralDialog(activity) != null }
        // The key events go to the dialog's own window, as a hardware Back would, because the
        // dialog, not the activity, has focus.
        val dialog = referralDialog(activity)!!.requireDialog()
        // Both down and up are sent because an Android Dialog starts tracking Back on the down
        // event and acts on it only on the matching up event.
        dialog.dispatchKeyEvent(KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK))
        dialog.dispatchKeyEvent(KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK))
        await("app closed") { activity.isFinishing }
    }

    // ---- 3. log in with e-mail -----------------------------------------------------------------

    @Test
    fun logInWithEmailChecksInputAndCredentials() {
        // openAuthentication leaves the activity on AuthenticationFragment.
        val activity = openAuthentication()
        click(activity, R.id.bContinueWithEmail)
        await("log in") { screen(activity) is LoginWithEmailFragment }

        // Both fields are wrong in this first round, so both layouts must show their errors.
        type(activity, R.id.emailView, "demo@example")
        type(activity, R.id.passwordView, "short")
        click(activity, R.id.bLogin)
        // click has already idled once; the errors are still awaited because validation may finish
        // off the main thread.
        idle()
        awaitError(activity, R.id.emailTextInputLayout, text(R.string.login_with_email_invalid))
        awaitError(activity, R.id.passwordTextInputLayout, text(R.string.login_with_email_password_invalid))
        // A 31-character password still gets the same message as a short one, while the padded
        // e-mail is now accepted, so its error clears to null.
        type(activity, R.id.passwordView, "x".repeat(31))
        type(activity, R.id.emailView, " demo@example.com ")
        click(activity, R.id.bLogin)
        idle()
        awaitError(activity, R.id.emailTextInputLayout, null)
        awaitError(activity, R.id.passwordTextInputLayout, text(R.string.login_with_email_password_invalid))

        // A well-formed but wrong password reaches the server; the [400] in the toast comes from
        // its reply, and the screen must not change nor any activity start.
        type(activity, R.id.passwordView, "wrong-password")
        click(activity, R.id.bLogin)
        await("request error toast") { ShadowToast.getTextOfLatestToast()?.contains("[400]") == true }
        assertTrue(screen(activity) is LoginWithEmailFragment)
        assertTrue(shadowOf(activity).peekNextStartedActivity() == null)

        // The right password for the demo account starts MainActivity_ and finishes this activity.
        type(activity, R.id.passwordView, "demo1234")
        click(activity, R.id.bLogin)
        assertMainStartedAndFinished(activity)
    }

    // ---- 4. password recovery -----------------------------------------------------------------

    @Test
    fun passwordRecoveryByPinSetsANewPassword() {
        // Same path as the login test, up to Forgot password.
        val activity = openAuthentication()
        click(activity, R.id.bContinueWithEmail)
        await("log in") { screen(activity) is LoginWithEmailFragment }
        click(activity, R.id.bForgotPassword)
        await("forgot password") { screen(activity) is ForgotPasswordEmailFragment }

        // An address cut off after the @ is rejected before any request, so the error is read
        // right after idle.
        type(activity, R.id.emailView, "demo@")
        click(activity, R.id.bSend)
        idle()
        assertEquals(text(R.string.forgot_password_email_invalid), error(activity, R.id.emailTextInputLayout))
        type(activity, R.id.emailView, "demo@example.com")
        click(activity, R.id.bSend)
        await("PIN screen") { screen(activity) is ForgotPasswordPinFragment }
        // The PIN is taken from the last mail StandInServer recorded; if no mail matches the
        // regex, the !! throws and the test fails there.
        val pin = Regex("Your PIN is (\\d{6})").find(StandInServer.sentMails().last())!!.groupValues[1]

        // Five digits fail the local check, so the PIN layout shows its error without a request.
        type(activity, R.id.pinView, "12345")
        click(activity, R.id.bContinue)
        idle()
        assertEquals(text(R.string.forgot_password_pin_error), error(activity, R.id.pinTextInputLayout))
        // Sends a six-digit PIN that is sure to differ from the mailed one: 111111 when the mailed
        // PIN is 000000, otherwise 000000; the server rejects it and the not-valid toast appears.
        type(activity, R.id.pinView, if (pin == "000000") "111111" else "000000")
        click(activity, R.id.bContinue)
        await("PIN not valid toast") { ShadowToast.getTextOfLatestToast() == text(R.string.forgot_password_pin_not_valid) }
        assertTrue(screen(activity) is ForgotPasswordPinFragment)
        // The mailed PIN leads on to the reset screen.
        type(activity, R.id.pinView, pin)
        click(activity, R.id.bContinue)
        await("new password screen") { screen(activity) is ForgotPasswordResetFragment }

        // Reset rules in order: 5 characters gives the 8-character error, 31 gives the
        // 30-character error, then two different passwords clear the first layout and flag only
        // the second.
        type(activity, R.id.firstPasswordView, "short")
        click(activity, R.id.bReset)
        idle()
        awaitError(activity, R.id.firstPasswordTextInputLayout, text(R.string.forgot_password_reset_password_error_8_characters))
        type(activity, R.id.firstPasswordView, "y".repeat(31))
        click(activity, R.id.bReset)
        idle()
        awaitError(activity, R.id.firstPasswordTextInputLayout, text(R.string.forgot_password_reset_error_30_characters_error))
        type(activity, R.id.firstPasswordView, "brand-new-1")
        type(activity, R.id.secondPasswordView, "brand-new-2")
        click(activity, R.id.bReset)
        idle()
        awaitError(activity, R.id.firstPasswordTextInputLayout, null)
        awaitError(activity, R.id.secondPasswordTextInputLayout, text(R.string.forgot_password_reset_do_not_match))
        type(activity, R.id.secondPasswordView, "brand-new-1")
        // A matching pair returns to LoginWithEmailFragment; logging in with the new password
        // shows the server stored it.
        click(activity, R.id.bReset)
        await("back at log in") { screen(activity) is LoginWithEmailFragment }

        type(activity, R.id.emailView, "demo@example.com")
        type(activity, R.id.passwordView, "brand-new-1")
        click(activity, R.id.bLogin)
        assertMainStartedAndFinished(activity)
    }

    // ---- 5. sign up with e-mail ----------------------------------------------------------------

    @Test
    fun signUpWithEmailRegistersTheVehicleAndLogsIn() {
        // The serial given to pairing becomes the new user's vehicle chip id, checked at the end
        // of the test.
        val activity = launch()
        await("welcome") { screen(activity) is WelcomeFragment }
        toSignUpForm(activity, "c0ffee000002")

        type(activity, R.id.emailView, "new.rider@example")
        click(activity, R.id.bContinue)
        // The e-mail format error is set at once, so it is read without awaiting.
        assertEquals(text(R.string.sign_up_form_email_email_invalid), error(activity, R.id.emailTextInputLayout))
        type(activity, R.id.emailView, "new.rider@example.com")
        click(activity, R.id.bContinue)
        await("password step") { screen(activity) is SignUpFormFragmentPassword }

        // Password step: 5 and 31 characters each hit their own length error, awaited because they
        // may appear later.
        type(activity, R.id.passwordView, "short")
        click(activity, R.id.bContinue)
        awaitError(activity, R.id.passwordTextInputLayout, text(R.string.sign_up_form_password_8_characters_error))
        type(activity, R.id.passwordView, "z".repeat(31))
        click(activity, R.id.bContinue)
        awaitError(activity, R.id.passwordTextInputLayout, text(R.string.sign_up_form_password_30_characters_error))
        type(activity, R.id.passwordView, "rider-pass-1")
        click(activity, R.id.bContinue)
        await("birth date step") { screen(activity) is SignUpFormFragmentBirthDate }

        // Continue with no date chosen shows the choose error at once.
        click(activity, R.id.bContinue)
        assertEquals(text(R.string.sign_up_form_date_choose_error), error(activity, R.id.birthDateTextInputLayout))
        // A date 15 years back brings up the parental consent dialog after Continue; the 30-year
        // date in a later test goes straight to the gender step.
        val fifteenYearsAgo = LocalDate.now().minusYears(15)
        pickBirthDate(activity, fifteenYearsAgo)
        click(activity, R.id.bContinue)
        // await returns the fragment itself once dialogOf finds it, so the non-null dialog
        // fragment is used directly.
        val consent = await("parental consent dialog") { dialogOf<ParentalConsentDialogFragment>(activity) }
        assertEquals(text(R.string.sign_up_form_date_parental_dialog_description),
            consent.requireDialog().findViewById<TextView>(android.R.id.message).text.toString())
        (consent.requireDialog() as AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        await("gender step") { screen(activity) is SignUpFormFragmentGender }

        // Continue with no gender chosen shows the gender error at once.
        click(activity, R.id.bContinue)
        assertEquals(text(R.string.sign_up_form_gender_error), error(activity, R.id.genderSelectionTextInputLayout))
        // Adapter row 1; the stored gender is expected to read "female" in lower case.
        chooseGender(activity, 1)
        click(activity, R.id.bContinue)
        assertMainStartedAndFinished(activity)

        // UserModel_ holds the user who was registered and logged in.
        val user = UserModel_.getInstance_(activity).data
        assertEquals("new.rider@example.com", user.email)
        assertEquals("c0ffee000002", user.vehicle.chipId)
        assertEquals("female", user.gender.toString().lowercase())
    }

    @Test
    fun aTakenEmailLeadsToLogInWithTheEmailFilledIn() {
        // A registered e-mail at the first step: the server reports it taken, and the dialog's
        // positive button carries the address to LoginWithEmailFragment with a toast.
        val activity = launch()
        await("welcome") { screen(activity) is WelcomeFragment }
        toSignUpForm(activity, "c0ffee000002")
        type(activity, R.id.emailView, "demo@example.com")
        click(activity, R.id.bContinue)
        val dialog = await("user exists dialog") { dialogOf<SmallDialogFragment>(activity) }
        (dialog.requireDialog() as AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        await("log in") { screen(activity) is LoginWithEmailFragment }
        assertEquals("demo@example.com", (view(activity, R.id.emailView) as EditText).text.toString())
        assertEquals(text(R.string.sign_up_form_email_taken_to_login_toast), ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun anAccountRegisteredMeanwhileShowsTheDialogAndLeavesTheFormUsable() {
        // Every sign-up step is filled with a free e-mail; the same e-mail is then registered on
        // the server directly, so only the last Continue meets the conflict.
        val activity = launch()
        await("welcome") { screen(activity) is WelcomeFragment }
        toSignUpForm(activity, "c0ffee000002")
        type(activity, R.id.emailView, "late@example.com")
        click(activity, R.id.bContinue)
        await("password step") { screen(activity) is SignUpFormFragmentPassword }
        type(activity, R.id.passwordView, "late-pass-1")
        click(activity, R.id.bContinue)
        await("birth date step") { screen(activity) is SignUpFormFragmentBirthDate }
        pickBirthDate(activity, LocalDate.now().minusYears(30))
        click(activity, R.id.bContinue)
        await("gender step") { screen(activity) is SignUpFormFragmentGender }
        chooseGender(activity, 0)

        // someone else signs up with this e-mail in the meantime
        serverPost("/api/v1/registration", """{"vehicle":{"serialNumber":"c0ffee000004"},"email":"late@example.com","password":"other-pass"}""")
        // The registration request now fails because the e-mail was taken after the first step
        // accepted it.
        click(activity, R.id.bContinue)
        // var because the same dialog type is awaited a second time below.
        var dialog = await("user exists dialog") { dialogOf<SmallDialogFragment>(activity) }
        (dialog.requireDialog() as AlertDialog).getButton(DialogInterface.BUTTON_NEGATIVE).performClick()
        // After the negative button the loading layout must be GONE, so the form can be sent
        // again.
        await("dialog closed") { dialogOf<SmallDialogFragment>(activity) == null }
        assertEquals(View.GONE, view(activity, R.id.loadingLayout).visibility)

        // A second Continue repeats the request and gets the same dialog; its positive button
        // leads to login with the e-mail filled in and the gender step's own toast.
        click(activity, R.id.bContinue)
        dialog = await("user exists dialog again") { dialogOf<SmallDialogFragment>(activity) }
        (dialog.requireDialog() as AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        await("log in") { screen(activity) is LoginWithEmailFragment }
        assertEquals("late@example.com", (view(activity, R.id.emailView) as EditText).text.toString())
        assertEquals(text(R.string.sign_up_form_gender_taken_to_login_toast), ShadowToast.getTextOfLatestToast())
    }

    // ---- 9. terms and privacy links ------------------------------------------------------------

    @Test
    fun theTermsLinksOnSignUpOpenTheirPages() {
        val activity = launch()
        await("welcome") { screen(activity) is WelcomeFragment }
        // The register route puts the terms text on AuthenticationFragment, which the login route
        // is not checked for.
        toAuthenticationForRegister(activity, "c0ffee000002")
        val terms = view(activity, R.id.termsConditionsView) as TextView
        assertEquals(View.VISIBLE, terms.visibility)
        // The test relies on span order: the first opens the terms page, the second the privacy
        // page.
        val spans = (terms.text as Spanned).let { it.getSpans(0, it.length, ClickableSpan::class.java) }
        assertEquals(2, spans.size)
        // The count taken now lets the check below look only at the events the two taps add.
        val events = FirebaseAnalytics.getInstance(activity).loggedEvents.size

        // onClick is called directly, as a tap on the link would; each starts an activity whose
        // data is the URL from the string resource.
        spans[0].onClick(terms)
        assertEquals(text(R.string.terms_and_conditions_url), shadowOf(activity).nextStartedActivity.dataString)
        spans[1].onClick(terms)
        assertEquals(text(R.string.privacy_policy_url), shadowOf(activity).nextStartedActivity.dataString)
        // The two taps must log exactly these two events, in this order.
        assertEquals(listOf("sign_up_terms_and_conditions_tapped", "sign_up_privacy_policy_tapped"),
            FirebaseAnalytics.getInstance(activity).loggedEvents.drop(events).map { it.name })
    }

    // ---- 6. Facebook ----------------------------------------------------------------------------

    @Test
    fun facebookLogsInAUserWithAnAccount() {
        // Facebook user 1002 is linked to an existing account, whose e-mail is checked.
        val activity = openAuthentication()
        signInWithFacebook(activity, "1002")
        assertMainStartedAndFinished(activity)
        assertEquals("friend@example.com", UserModel_.getInstance_(activity).data.email)
    }

    @Test
    fun facebookRegistersWithThePairingSerial() {
        // A Facebook user with no account is registered with the serial from pairing.
        val activity = launch()
        await("welcome") { screen(activity) is WelcomeFragment }
        toAuthenticationForRegister(activity, "c0ffee000002")
        signInWithFacebook(activity, "1001")
        assertMainStartedAndFinished(activity)
        assertEquals("c0ffee000002", UserModel_.getInstance_(activity).data.vehicle.chipId)
    }

    // ---- 7. Strava ------------------------------------------------------------------------------

    @Test
    fun stravaRegistersWithThePairingSerialAndLogsIn() {
        // A Strava code with no account registers with the serial from pairing.
        val activity = launch()
        await("welcome") { screen(activity) is WelcomeFragment }
        toAuthenticationForRegister(activity, "c0ffee000002")
        authoriseWithStrava(activity, "stravacode-2001")
        assertMainStartedAndFinished(activity)
        assertEquals("c0ffee000002", UserModel_.getInstance_(activity).data.vehicle.chipId)
    }

    @Test
    fun stravaLogsInAnAthleteWithAnAccount() {
        // An account for the same Strava code is registered on the server first with another
        // serial, so authorising logs into it and the chip id comes from that serial, not from
        // pairing.
        serverPost("/api/v1/registration", """{"vehicle":{"serialNumber":"c0ffee000004"},"stravaCode":"stravacode-2001"}""")
        val activity = openAuthentication()
        authoriseWithStrava(activity, "stravacode-2001")
        assertMainStartedAndFinished(activity)
        assertEquals("c0ffee000004", UserModel_.getInstance_(activity).data.vehicle.chipId)
    }

    /** Access denied on Strava's page: the redirect has no code, sign-in is canceled and the loading view hides. */
    @Test
    fun stravaAccessDeniedCancelsTheSignIn() {
        // No main screen is started; the activity stays open with its loading view hidden.
        val activity = openAuthentication()
        authoriseWithStrava(activity, null)
        await("loading hidden") { view(activity, R.id.loadingLayout).visibility == View.GONE }
        assertFalse(activity.isFinishing)
    }

    // ---- 8. network errors --------------------------------------------------------------------

    @Test
    fun withTheServerDownARequestShowsTheNoInternetToast() {
        val activity = launch()
        await("welcome") { screen(activity) is WelcomeFragment }
        // The server is stopped after the welcome screen shows, so the login request cannot
        // connect and the app shows the no-internet toast.
        StandInServer.stop()
        logInWithEmail(activity, "demo@example.com", "demo1234")
        await("no internet toast") { ShadowToast.getTextOfLatestToast() == text(R.string.err_no_internet_connection) }
        assertFalse(activity.isFinishing)
    }

    @Test
    fun aFailureOfNoKnownKindShowsTheUnknownErrorToast() {
        // Uses the referral dialog because its key goes into a request path.
        withoutApiKey()
        val activity = launch()
        await("referral dialog") { referralDialog(activity) != null }
        // a path segment ".." is refused before any request is sent
        type(activity, R.id.referralKeyView, "..")
        // This failure is neither a server reply nor a lost connection, so the unknown-error toast
        // shows while the layout still gets the invalid-key error.
        click(activity, R.id.bReferralContinue)
        await("unknown error toast") { ShadowToast.getTextOfLatestToast() == text(R.string.err_unknown) }
        assertEquals(text(R.string.welcome_dialog_referral_key_invalid), error(activity, R.id.referralKeyTextInputLayout))
    }

    // ---- helpers --------------------------------------------------------------------------------

    /** As at a process start, the content providers the manifest declares are created (Firebase and Facebook start through theirs). */
    private fun startContentProviders() {
        // The provider list comes from the app's own package info; orEmpty covers a manifest that
        // declares none.
        val app = RuntimeEnvironment.getApplication()
        val info = app.packageManager.getPackageInfo(app.packageName, PackageManager.GET_PROVIDERS)
        for (provider in info.providers.orEmpty()) {
            // Class.forName returns Class<*>, so the cast to Class<ContentProvider> is unchecked.
            @Suppress("UNCHECKED_CAST")
            val type = Class.forName(provider.name) as Class<ContentProvider>
            // Passing the manifest's ProviderInfo gives each provider its declared authority.
            Robolectric.buildContentProvider(type).create(provider)
        }
    }

    private fun launch(): NavigationActivity {
        // A launcher intent, so the activity sees ACTION_MAIN with CATEGORY_LAUNCHER as on a real
        // start from the home screen.
        val intent = Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
            .setClassName(RuntimeEnvironment.getApplication(), NavigationActivity::class.java.name)
        // setup runs create, start, post-create, resume and makes the activity visible; the
        // controller is kept for tearDown.
        val controller = Robolectric.buildActivity(NavigationActivity::class.java, intent).setup()
        controllers.add(controller)
        return controller.get()
    }

    /** Launches the app and goes from the welcome screen's Log in to the authentication screen. */
    private fun openAuthentication(): NavigationActivity {
        val activity = launch()
        await("welcome") { screen(activity) is WelcomeFragment }
        click(activity, R.id.bLogin)
        await("authentication") { screen(activity) is AuthenticationFragment }
        return activity
    }

    /**
     * Starts on the welcome screen; bLogin is clicked twice, first on welcome to open
     * authentication and last on the form to submit, since both screens use that id.
     */
    private fun logInWithEmail(activity: NavigationActivity, email: String, password: String) {
        click(activity, R.id.bLogin)
        await("authentication") { screen(activity) is AuthenticationFragment }
        click(activity, R.id.bContinueWithEmail)
        await("log in") { screen(activity) is LoginWithEmailFragment }
        type(activity, R.id.emailView, email)
        type(activity, R.id.passwordView, password)
        // No wait after submitting; callers await the outcome they expect, such as the main screen
        // or a toast.
        click(activity, R.id.bLogin)
    }

    /**
     * Sign up starts at pairing; once a module is connected, pairing hands its serial to the
     * vehicle screen (BluetoothPairFragmentDirections.toBluetoothConnect), whose Continue leads on.
     */
    private fun toAuthenticationForRegister(activity: NavigationActivity, serial: String) {
        click(activity, R.id.bSignUp)
        // Either pairing screen is accepted, since navigation to the vehicle screen is forced next
        // anyway.
        await("pairing") { screen(activity) is BluetoothPairFragment || screen(activity) is BluetoothPairErrorFragment }
        // The vehicle image URL points at StandInServer's files path.
        val image = StandInServer.baseUrl() + "/files/models/blix-one.png"
        // The directions object only builds the argument bundle; navigating by destination id
        // instead of the action works from whichever pairing screen is current.
        val handover = BluetoothPairFragmentDirections.toBluetoothConnect("Blix One", serial, image)
        screen(activity)!!.findNavController().navigate(R.id.bluetoothConnectFragment, handover.arguments)
        await("vehicle") { screen(activity) is BluetoothConnectFragment }
        // Continue on the vehicle screen leads to AuthenticationFragment in register mode.
        click(activity, R.id.bContinue)
        await("authentication") { screen(activity) is AuthenticationFragment }
    }

    private fun toSignUpForm(activity: NavigationActivity, serial: String) {
        // Register route, then the e-mail button opens the first sign-up form step.
        toAuthenticationForRegister(activity, serial)
        click(activity, R.id.bContinueWithEmail)
        await("sign-up e-mail step") { screen(activity) is SignUpFormFragmentEmail }
    }

    /** Types the date into the date picker's text field, in the picker's format, and confirms it. */
    private fun pickBirthDate(activity: NavigationActivity, date: LocalDate) {
        // The click opens a MaterialDatePicker as a child fragment of the current screen, tagged
        // "date".
        click(activity, R.id.birthDateView)
        val picker = await("date picker") {
            screen(activity)!!.childFragmentManager.findFragmentByTag("date") as MaterialDatePicker<*>?
        }
        // The date field lives in the picker's dialog, which may not exist right after the click,
        // so it is awaited too.
        val input = await("date field") {
            picker.dialog?.findViewById<TextInputLayout>(com.google.android.material.R.id.mtrl_picker_text_input_date)
        }
        // The field is filled in the locale's short date pattern; a two-digit year is widened, so
        // for example M/d/yy becomes M/d/yyyy and the full year is written.
        val shortDate = (DateFormat.getDateInstance(DateFormat.SHORT, Locale.getDefault()) as SimpleDateFormat).toPattern()
        val pattern = if (shortDate.contains("yyyy")) shortDate else shortDate.replace("yy", "yyyy")
        input.editText!!.setText(date.format(DateTimeFormatter.ofPattern(pattern)))
        idle()
        // performClick returns true only when a click listener ran, so the assertion fails if
        // confirm has no handler.
        assertTrue(picker.requireDialog().findViewById<View>(com.google.android.material.R.id.confirm_button).performClick())
        idle()
    }

    private fun chooseGender(activity: NavigationActivity, position: Int) {
        // what a tap on a drop-down row does: the row's text goes into the field, unfiltered
        val field = view(activity, R.id.genderSelectionView) as AutoCompleteTextView
        // setText with filter false puts the row's text in without opening the filtered drop-down;
        // position indexes the field's adapter.
        field.setText(field.adapter.getItem(position).toString(), false)
        idle()
    }

    /**
     * Continue with Facebook starts WelcomeActivity for a result; it runs the Facebook log in
     * (the stand-in FacebookActivity, signed in as Facebook user [userId]) and returns the token.
     */
    private fun signInWithFacebook(activity: NavigationActivity, userId: String) {
        // The property chooses the Facebook user that FacebookActivity signs in as; the finally
        // clears it so later tests do not inherit it.
        System.setProperty(FacebookActivity.USER_PROPERTY, userId)
        try {
            click(activity, R.id.bContinueWithFacebook)
            // The for-result record holds the intent needed to build WelcomeActivity and to route
            // its result back.
            val toWelcome = shadowOf(activity).nextStartedActivityForResult
            assertEquals(WelcomeActivity::class.java.name, toWelcome.intent.component!!.className)
            // Robolectric only records started activities, so WelcomeActivity is built from the
            // recorded intent by hand.
            val welcome = Robolectric.buildActivity(WelcomeActivity::class.java, toWelcome.intent).setup().get()
            idle()
            val toFacebook = shadowOf(welcome).nextStartedActivityForResult
            val facebook = Robolectric.buildActivity(FacebookActivity::class.java, toFacebook.intent).setup().get()
            // FacebookActivity's result goes into WelcomeActivity; once it finishes, its result
            // goes back to NavigationActivity.
            shadowOf(welcome).receiveResult(toFacebook.intent, shadowOf(facebook).resultCode, shadowOf(facebook).resultIntent)
            await("Facebook sign-in done") { welcome.isFinishing }
            shadowOf(activity).receiveResult(toWelcome.intent, shadowOf(welcome).resultCode, shadowOf(welcome).resultIntent)
            idle()
        } finally {
            System.clearProperty(FacebookActivity.USER_PROPERTY)
        }
    }

    /**
     * Continue with Strava opens the authorise page in the browser; Strava then sends the browser
     * to the redirect address, which Android hands to the running NavigationActivity. Without a
     * [code] the user denied access, and the redirect carries Strava's error instead.
     */
    private fun authoriseWithStrava(activity: NavigationActivity, code: String?) {
        click(activity, R.id.bContinueWithStrava)
        // The browser intent is only recorded, not followed; its URI supplies the redirect
        // address.
        val browser = shadowOf(activity).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, browser.action)
        assertEquals("/oauth/mobile/authorize", browser.data!!.path)
        assertEquals(text(R.string.strava_client_id), browser.data!!.getQueryParameter("client_id"))
        val redirect = browser.data!!.getQueryParameter("redirect_uri")!!
        // single throws unless exactly one controller holds this activity, which must come from
        // launch.
        val controller = controllers.single { it.get() === activity }
        // Pause and stop put the activity in the background, as while the browser is in front.
        controller.pause().stop()
        // Builds the redirect the browser would get back, for example the redirect_uri followed by
        // ?code=stravacode-2001, or ?error=access_denied when no code is given.
        val back = Intent(Intent.ACTION_VIEW, Uri.parse(if (code != null) "$redirect?code=$code" else "$redirect?error=access_denied"))
        // resolveActivity proves the manifest's intent filter routes this redirect to
        // NavigationActivity.
        assertEquals(NavigationActivity::class.java.name,
            activity.packageManager.resolveActivity(back, 0)!!.activityInfo.name)
        // newIntent delivers the redirect to the running activity, which is then restarted and
        // resumed as when Android brings it back.
        controller.newIntent(back)
        controller.restart().resume()
        idle()
    }

    /**
     * reified lets the is T check work on the type argument; returns the last added child of type
     * T, or null so await keeps waiting.
     */
    private inline fun <reified T : Fragment> dialogOf(activity: NavigationActivity): T? {
        val host = activity.supportFragmentManager.findFragmentById(R.id.mainNavHost) as NavHostFragment
        return host.childFragmentManager.fragments.lastOrNull { it is T && it.isAdded } as T?
    }

    /**
     * Finishing is awaited first, then the next started activity must be MainActivity_;
     * Robolectric removes that entry from its queue when reading it.
     */
    private fun assertMainStartedAndFinished(activity: Activity) {
        await("main screen started") { activity.isFinishing }
        assertEquals(MainActivity_::class.java.name, shadowOf(activity).nextStartedActivity.component!!.className)
    }

    /**
     * The NavHostFragment's primary navigation fragment is the current destination's fragment, or
     * null before the first navigation.
     */
    private fun screen(activity: NavigationActivity): Fragment? {
        val host = activity.supportFragmentManager.findFragmentById(R.id.mainNavHost) as NavHostFragment
        return host.childFragmentManager.primaryNavigationFragment
    }

    /**
     * Dialogs shown by the nav host are among its children but are not the primary fragment, so
     * they are looked up here.
     */
    private fun referralDialog(activity: NavigationActivity): ReferralDialogFragment? {
        val host = activity.supportFragmentManager.findFragmentById(R.id.mainNavHost) as NavHostFragment
        return host.childFragmentManager.fragments.lastOrNull { it is ReferralDialogFragment && it.isAdded } as ReferralDialogFragment?
    }

    /**
     * While the referral dialog is shown, ids are found in its view first; otherwise in the
     * current screen's view, which must exist.
     */
    private fun view(activity: NavigationActivity, id: Int): View =
        referralDialog(activity)?.view?.findViewById(id) ?: screen(activity)!!.requireView().findViewById(id)

    /** A build whose manifest names no API key: the app has none until a referral key is entered. */
    private fun withoutApiKey() {
        val app = RuntimeEnvironment.getApplication()
        // Empties the API key meta-data in the package info Robolectric holds for the app.
        shadowOf(app.packageManager).getInternalMutablePackageInfo(app.packageName)
            .applicationInfo!!.metaData.putString("com.valberex.apikey", "")
        // refresh makes ApiKeyModel_ read the emptied meta-data instead of keeping a value it
        // already loaded.
        ApiKeyModel_.getInstance_(app).refresh()
    }

    private fun click(activity: NavigationActivity, id: Int) {
        // performClick returns false when the view has no click listener, so a button with no
        // handler fails here.
        assertTrue(view(activity, id).performClick())
        idle()
    }

    /**
     * type does not idle; the following click or await runs the queued work.
     */
    private fun type(activity: NavigationActivity, id: Int, value: String) {
        (view(activity, id) as EditText).setText(value)
    }

    /**
     * Null when the layout shows no error, which lets awaitError wait for an error to clear.
     */
    private fun error(activity: NavigationActivity, id: Int): String? =
        (view(activity, id) as TextInputLayout).error?.toString()

    /** Validation that runs off the main thread shows its error a moment later. */
    private fun awaitError(activity: NavigationActivity, id: Int, expected: String?) {
        await("error \"$expected\"") { error(activity, id) == expected }
    }

    private fun text(id: Int) = RuntimeEnvironment.getApplication().getString(id)

    /**
     * Runs every task queued on the main looper up to now.
     */
    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    /**
     * Idles the main looper until [cond] gives true or a non-null value; the server and the app's
     * background work run on their own threads.
     */
    private fun <T> await(what: String, timeoutMs: Long = 15_000, cond: () -> T?): T {
        // With the default 15 seconds, waiting ends about 15000 ms after the call.
        val end = System.currentTimeMillis() + timeoutMs
        while (true) {
            idle()
            val value = cond()
            // Done means non-null and not false, so both boolean checks and lookups returning an
            // object work; a boolean check returns true.
            if (value != null && value != false) return value
            // The deadline is tested after cond, so one last try is made even when time is already
            // up.
            if (System.currentTimeMillis() > end) throw AssertionError("timed out waiting for $what")
            // The short sleep gives the server and background threads time between tries.
            Thread.sleep(10)
        }
    }

    private fun serverPost(path: String, json: String): String {
        // Goes to the server directly, outside the app, with its own API key header.
        val c = URL(StandInServer.baseUrl() + path).openConnection() as HttpURLConnection
        c.requestMethod = "POST"
        c.doOutput = true
        c.setRequestProperty("Content-Type", "application/json")
        c.setRequestProperty("X-CM-Api-Key", "blix-app-key")
        c.outputStream.use { it.write(json.toByteArray()) }
        // Integer division accepts any 2xx status, for example 201 / 100 is 2; anything else fails
        // with the path and code.
        assertTrue("POST $path: ${c.responseCode}", c.responseCode / 100 == 2)
        return c.inputStream.bufferedReader().readText()
    }

    /**
     * The hook runs before the first test and after the last through the annotations, and after
     * every test through tearDown.
     */
    companion object {
        /**
         * The app's Android Annotations singletons (static instance_ of the generated X_ classes)
         * outlive a Robolectric test; dropping them gives the next start a fresh process' state.
         */
        @JvmStatic
        @BeforeClass
        @AfterClass
        fun resetSingletons() {
            // The scan looks under target/classes relative to the working directory, at file names
            // ending in _.class.
            val root = File("target/classes")
            val loader = AccountEntryJobsTest::class.java.classLoader
            root.walkTopDown().filter { it.name.endsWith("_.class") }.forEach { f ->
                if (!String(f.readBytes(), Charsets.ISO_8859_1).contains("instance_")) return@forEach
                // A file path becomes a class name, for example com/valberex/X_.class becomes
                // com.valberex.X_.
                val name = f.relativeTo(root).path.removeSuffix(".class").replace(File.separatorChar, '.')
                runCatching {
                    // Loading without initialising avoids running static initialisers; runCatching
                    // skips classes that fail to load or have no such field.
                    val field = Class.forName(name, false, loader).getDeclaredField("instance_")
                    // Only a static instance_ field is cleared; an instance field of that name is
                    // left as it is.
                    if (java.lang.reflect.Modifier.isStatic(field.modifiers)) {
                        field.isAccessible = true
                        field.set(null, null)
                    }
                }
            }
        }
    }
}
