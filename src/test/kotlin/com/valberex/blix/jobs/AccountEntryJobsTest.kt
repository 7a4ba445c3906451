package com.valberex.blix.jobs

import android.app.Activity
import android.content.ContentProvider
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Looper
import android.view.KeyEvent
import android.view.View
import android.widget.EditText
import androidx.fragment.app.Fragment
import androidx.navigation.fragment.NavHostFragment
import com.google.android.material.textfield.TextInputLayout
import com.valberex.arch.activity.NavigationActivity
import com.valberex.arch.fragment.authentication.AuthenticationFragment
import com.valberex.arch.fragment.forgotpassword.email.ForgotPasswordEmailFragment
import com.valberex.arch.fragment.forgotpassword.pin.ForgotPasswordPinFragment
import com.valberex.arch.fragment.forgotpassword.reset.ForgotPasswordResetFragment
import com.valberex.arch.fragment.loginwithemail.LoginWithEmailFragment
import com.valberex.arch.fragment.referraldialog.ReferralDialogFragment
import com.valberex.arch.fragment.welcome.WelcomeFragment
import com.valberex.architecture.activity.main.MainActivity_
import com.valberex.architecture.component.shared.model.ApiKeyModel_
import com.valberex.blix.R
import com.valberex.stubs.server.StandInServer
import org.junit.After
import org.junit.AfterClass
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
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

/**
 * Issue 8: the NavigationActivity flow (splash, referral key, log in, password recovery, sign up)
 * from the launcher, against the stand-in server, through the real views and buttons.
 */
@RunWith(RobolectricTestRunner::class)
class AccountEntryJobsTest {
    private val controllers = mutableListOf<ActivityController<NavigationActivity>>()

    @Before
    fun setUp() {
        startContentProviders()
        StandInServer.start(8089)
    }

    @After
    fun tearDown() {
        controllers.forEach { runCatching { it.pause().stop().destroy() } }
        idle()
        StandInServer.stop()
        resetSingletons()
    }

    // ---- 1. splash ----------------------------------------------------------------------------

    @Test
    fun splashShowsWelcomeWithoutUserAndTheMainScreenWithOne() {
        val first = launch()
        await("welcome") { screen(first) is WelcomeFragment }
        logInWithEmail(first, "demo@example.com", "demo1234")
        assertMainStartedAndFinished(first)

        // the app's process ends; the stored user brings the next start straight to the main screen
        resetSingletons()
        val second = launch()
        await("main screen") { second.isFinishing }
        assertEquals(MainActivity_::class.java.name, shadowOf(second).nextStartedActivity.component!!.className)
    }

    // ---- 2. referral key -----------------------------------------------------------------------

    @Test
    fun referralKeyIsAskedForWhenNoApiKeyIsStored() {
        withoutApiKey()
        val activity = launch()
        await("referral dialog") { referralDialog(activity) != null }

        click(activity, R.id.bReferralContinue)
        assertEquals(text(R.string.welcome_dialog_referral_key_empty), error(activity, R.id.referralKeyTextInputLayout))
        type(activity, R.id.referralKeyView, "no-such-key")
        click(activity, R.id.bReferralContinue)
        await("invalid key error") { error(activity, R.id.referralKeyTextInputLayout) == text(R.string.welcome_dialog_referral_key_invalid) }
        assertEquals("Unknown referral key [404]", ShadowToast.getTextOfLatestToast())

        type(activity, R.id.referralKeyView, "blix-referral-key")
        click(activity, R.id.bReferralContinue)
        await("dialog closed") { referralDialog(activity) == null }
        assertTrue(screen(activity) is WelcomeFragment)
        assertEquals("blix-referral-key", ApiKeyModel_.getInstance_(activity).data)
        assertFalse(activity.isFinishing)
    }

    @Test
    fun backInTheReferralDialogClosesTheApp() {
        withoutApiKey()
        val activity = launch()
        await("referral dialog") { referralDialog(activity) != null }
        val dialog = referralDialog(activity)!!.requireDialog()
        dialog.dispatchKeyEvent(KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK))
        dialog.dispatchKeyEvent(KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK))
        await("app closed") { activity.isFinishing }
    }

    // ---- 3. log in with e-mail -----------------------------------------------------------------

    @Test
    fun logInWithEmailChecksInputAndCredentials() {
        val activity = launch()
        await("welcome") { screen(activity) is WelcomeFragment }
        click(activity, R.id.bLogin)
        await("authentication") { screen(activity) is AuthenticationFragment }
        click(activity, R.id.bContinueWithEmail)
        await("log in") { screen(activity) is LoginWithEmailFragment }

        type(activity, R.id.emailView, "demo@example")
        type(activity, R.id.passwordView, "short")
        click(activity, R.id.bLogin)
        idle()
        assertEquals(text(R.string.login_with_email_invalid), error(activity, R.id.emailTextInputLayout))
        assertEquals(text(R.string.login_with_email_password_invalid), error(activity, R.id.passwordTextInputLayout))
        type(activity, R.id.passwordView, "x".repeat(31))
        type(activity, R.id.emailView, " demo@example.com ")
        click(activity, R.id.bLogin)
        idle()
        assertNull(error(activity, R.id.emailTextInputLayout))
        assertEquals(text(R.string.login_with_email_password_invalid), error(activity, R.id.passwordTextInputLayout))

        type(activity, R.id.passwordView, "wrong-password")
        click(activity, R.id.bLogin)
        await("request error toast") { ShadowToast.getTextOfLatestToast()?.contains("[400]") == true }
        assertTrue(screen(activity) is LoginWithEmailFragment)
        assertTrue(shadowOf(activity).peekNextStartedActivity() == null)

        type(activity, R.id.passwordView, "demo1234")
        click(activity, R.id.bLogin)
        assertMainStartedAndFinished(activity)
    }

    // ---- 4. password recovery -----------------------------------------------------------------

    @Test
    fun passwordRecoveryByPinSetsANewPassword() {
        val activity = launch()
        await("welcome") { screen(activity) is WelcomeFragment }
        click(activity, R.id.bLogin)
        await("authentication") { screen(activity) is AuthenticationFragment }
        click(activity, R.id.bContinueWithEmail)
        await("log in") { screen(activity) is LoginWithEmailFragment }
        click(activity, R.id.bForgotPassword)
        await("forgot password") { screen(activity) is ForgotPasswordEmailFragment }

        type(activity, R.id.emailView, "demo@")
        click(activity, R.id.bSend)
        idle()
        assertEquals(text(R.string.forgot_password_email_invalid), error(activity, R.id.emailTextInputLayout))
        type(activity, R.id.emailView, "demo@example.com")
        click(activity, R.id.bSend)
        await("PIN screen") { screen(activity) is ForgotPasswordPinFragment }
        val pin = Regex("Your PIN is (\\d{6})").find(StandInServer.sentMails().last())!!.groupValues[1]

        type(activity, R.id.pinView, "12345")
        click(activity, R.id.bContinue)
        idle()
        assertEquals(text(R.string.forgot_password_pin_error), error(activity, R.id.pinTextInputLayout))
        type(activity, R.id.pinView, if (pin == "000000") "111111" else "000000")
        click(activity, R.id.bContinue)
        await("PIN not valid toast") { ShadowToast.getTextOfLatestToast() == text(R.string.forgot_password_pin_not_valid) }
        assertTrue(screen(activity) is ForgotPasswordPinFragment)
        type(activity, R.id.pinView, pin)
        click(activity, R.id.bContinue)
        await("new password screen") { screen(activity) is ForgotPasswordResetFragment }

        type(activity, R.id.firstPasswordView, "short")
        click(activity, R.id.bReset)
        idle()
        assertEquals(text(R.string.forgot_password_reset_password_error_8_characters), error(activity, R.id.firstPasswordTextInputLayout))
        type(activity, R.id.firstPasswordView, "y".repeat(31))
        click(activity, R.id.bReset)
        idle()
        assertEquals(text(R.string.forgot_password_reset_error_30_characters_error), error(activity, R.id.firstPasswordTextInputLayout))
        type(activity, R.id.firstPasswordView, "brand-new-1")
        type(activity, R.id.secondPasswordView, "brand-new-2")
        click(activity, R.id.bReset)
        idle()
        assertNull(error(activity, R.id.firstPasswordTextInputLayout))
        assertEquals(text(R.string.forgot_password_reset_do_not_match), error(activity, R.id.secondPasswordTextInputLayout))
        type(activity, R.id.secondPasswordView, "brand-new-1")
        click(activity, R.id.bReset)
        await("back at log in") { screen(activity) is LoginWithEmailFragment }

        type(activity, R.id.emailView, "demo@example.com")
        type(activity, R.id.passwordView, "brand-new-1")
        click(activity, R.id.bLogin)
        assertMainStartedAndFinished(activity)
    }

    // ---- 8. network errors --------------------------------------------------------------------

    @Test
    fun requestFailuresShowTheirToasts() {
        val activity = launch()
        await("welcome") { screen(activity) is WelcomeFragment }
        StandInServer.stop()
        logInWithEmail(activity, "demo@example.com", "demo1234")
        await("no internet toast") { ShadowToast.getTextOfLatestToast() == text(R.string.err_no_internet_connection) }
        assertFalse(activity.isFinishing)
    }

    @Test
    fun aFailureOfNoKnownKindShowsTheUnknownErrorToast() {
        withoutApiKey()
        val activity = launch()
        await("referral dialog") { referralDialog(activity) != null }
        // a path segment ".." is refused before any request is sent
        type(activity, R.id.referralKeyView, "..")
        click(activity, R.id.bReferralContinue)
        await("unknown error toast") { ShadowToast.getTextOfLatestToast() == text(R.string.err_unknown) }
        assertEquals(text(R.string.welcome_dialog_referral_key_invalid), error(activity, R.id.referralKeyTextInputLayout))
    }

    // ---- helpers --------------------------------------------------------------------------------

    /** As at a process start, the content providers the manifest declares are created (Firebase and Facebook start through theirs). */
    private fun startContentProviders() {
        val app = RuntimeEnvironment.getApplication()
        val info = app.packageManager.getPackageInfo(app.packageName, PackageManager.GET_PROVIDERS)
        for (provider in info.providers.orEmpty()) {
            @Suppress("UNCHECKED_CAST")
            val type = Class.forName(provider.name) as Class<ContentProvider>
            Robolectric.buildContentProvider(type).create(provider)
        }
    }

    private fun launch(): NavigationActivity {
        val intent = Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
            .setClassName(RuntimeEnvironment.getApplication(), NavigationActivity::class.java.name)
        val controller = Robolectric.buildActivity(NavigationActivity::class.java, intent).setup()
        controllers.add(controller)
        return controller.get()
    }

    private fun logInWithEmail(activity: NavigationActivity, email: String, password: String) {
        click(activity, R.id.bLogin)
        await("authentication") { screen(activity) is AuthenticationFragment }
        click(activity, R.id.bContinueWithEmail)
        await("log in") { screen(activity) is LoginWithEmailFragment }
        type(activity, R.id.emailView, email)
        type(activity, R.id.passwordView, password)
        click(activity, R.id.bLogin)
    }

    private fun assertMainStartedAndFinished(activity: Activity) {
        await("main screen started") { activity.isFinishing }
        assertEquals(MainActivity_::class.java.name, shadowOf(activity).nextStartedActivity.component!!.className)
    }

    private fun screen(activity: NavigationActivity): Fragment? {
        val host = activity.supportFragmentManager.findFragmentById(R.id.mainNavHost) as NavHostFragment
        return host.childFragmentManager.primaryNavigationFragment
    }

    private fun referralDialog(activity: NavigationActivity): ReferralDialogFragment? {
        val host = activity.supportFragmentManager.findFragmentById(R.id.mainNavHost) as NavHostFragment
        return host.childFragmentManager.fragments.lastOrNull { it is ReferralDialogFragment && it.isAdded } as ReferralDialogFragment?
    }

    private fun view(activity: NavigationActivity, id: Int): View =
        referralDialog(activity)?.view?.findViewById(id) ?: screen(activity)!!.requireView().findViewById(id)

    /** A build whose manifest names no API key: the app has none until a referral key is entered. */
    private fun withoutApiKey() {
        val app = RuntimeEnvironment.getApplication()
        shadowOf(app.packageManager).getInternalMutablePackageInfo(app.packageName)
            .applicationInfo!!.metaData.putString("com.valberex.apikey", "")
        ApiKeyModel_.getInstance_(app).refresh()
    }

    private fun click(activity: NavigationActivity, id: Int) {
        assertTrue(view(activity, id).performClick())
        idle()
    }

    private fun type(activity: NavigationActivity, id: Int, value: String) {
        (view(activity, id) as EditText).setText(value)
    }

    private fun error(activity: NavigationActivity, id: Int): String? =
        (view(activity, id) as TextInputLayout).error?.toString()

    private fun text(id: Int) = RuntimeEnvironment.getApplication().getString(id)

    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    /** Idles the main looper until [cond] holds; the server and the app's background work run on their own threads. */
    private fun await(what: String, timeoutMs: Long = 15_000, cond: () -> Boolean) {
        val end = System.currentTimeMillis() + timeoutMs
        while (true) {
            idle()
            if (cond()) return
            if (System.currentTimeMillis() > end) throw AssertionError("timed out waiting for $what")
            Thread.sleep(10)
        }
    }

    companion object {
        /**
         * The app's Android Annotations singletons (static instance_ of the generated X_ classes)
         * outlive a Robolectric test; dropping them gives the next start a fresh process' state.
         */
        @JvmStatic
        @BeforeClass
        @AfterClass
        fun resetSingletons() {
            val root = File("target/classes")
            val loader = AccountEntryJobsTest::class.java.classLoader
            root.walkTopDown().filter { it.name.endsWith("_.class") }.forEach { f ->
                if (!String(f.readBytes(), Charsets.ISO_8859_1).contains("instance_")) return@forEach
                val name = f.relativeTo(root).path.removeSuffix(".class").replace(File.separatorChar, '.')
                runCatching {
                    val field = Class.forName(name, false, loader).getDeclaredField("instance_")
                    if (java.lang.reflect.Modifier.isStatic(field.modifiers)) {
                        field.isAccessible = true
                        field.set(null, null)
                    }
                }
            }
        }
    }
}
