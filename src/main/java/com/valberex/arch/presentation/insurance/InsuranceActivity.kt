/*
 * Hosts the insurance flow in a ViewPager2 whose adapter and position are driven by
 * InsuranceViewModel LiveData. Without a policy, the pager gets a signup adapter with swiping
 * turned off. With a policy, a new adapter is set each time the existing policies emit. The
 * model's current page moves the pager, and reaching FIRST_FORM_PAGE first shows a notice dialog.
 * Signup completion, errors and close requests turn into dialogs or finish, and back presses go to
 * the model first.
 */
package com.valberex.arch.presentation.insurance

import android.app.AlertDialog
import android.content.res.Configuration
import android.content.res.Resources
import android.graphics.Color
import android.util.DisplayMetrics
import android.view.View
import android.widget.ProgressBar
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.distinctUntilChanged
import androidx.viewpager2.widget.ViewPager2
import com.valberex.arch.presentation.BaseActivity
import com.valberex.arch.showCMDialog
import com.valberex.architecture.Utils
import com.valberex.architecture.component.user.repository.model.UserLanguageModel
import com.valberex.architecture.component.user.repository.model.UserLanguageModel_
import com.valberex.blix.R
import java.util.Locale

class InsuranceActivity : BaseActivity<InsuranceViewModel>() {
    /**
     * Read only by setLocaleFromUserLanguageModel.
     */
    private var userLanguageModel: UserLanguageModel = UserLanguageModel_.getInstance_(this)
    /**
     * Passed to every pager adapter. It is false for the first no-policy adapter and set to true
     * right after that adapter is built.
     */
    private var hasShownSignup = false

    override fun setupContent() {
        // Must run before setContentView so the inflated views pick up the user's locale.
        setLocaleFromUserLanguageModel()
        setContentView(R.layout.activity_insurance)
        setSupportActionBar(findViewById(R.id.toolbar))
    }

    override fun createModel(): InsuranceViewModel {
        return ViewModelProvider(this, InsuranceModelFactory(this)).get(
            InsuranceViewModel::class.java
        )
    }

    override fun setUpSubscriptions(model: InsuranceViewModel) {
        // distinctUntilChanged stops a repeated value from rebuilding the pager.
        model.getHasPolicy().distinctUntilChanged().observe(this, { hasPolicy: Boolean ->
            if (!hasPolicy) {
                val progressBar: ProgressBar = (findViewById(com.valberex.architecture.R.id.insurance_progress) as ProgressBar).also {
                    it.visibility = View.GONE
                }
                (findViewById(com.valberex.architecture.R.id.view_pager) as ViewPager2).adapter = InsurancePagerAdapter(this, false, hasShownSignup)
                (findViewById(com.valberex.architecture.R.id.view_pager) as ViewPager2).isUserInputEnabled = false
                hasShownSignup = true
            } else {
                // Each emission replaces the adapter, so the pager's pages are rebuilt.
                model.getExistingPolicies().observe(this, {
                    (findViewById(com.valberex.architecture.R.id.view_pager) as ViewPager2).adapter = InsurancePagerAdapter(this, true, hasShownSignup)
                })
            }
        })
        model.getSignupComplete().observe(this, { isSignupComplete: Boolean ->
            if (isSignupComplete) {
                // The event is logged without parameters before the dialog is shown.
                Utils.logEvent("insurance_policy_created", null)
                showSignupCompleteDialog()
            }
        })
        model.getCurrentPage().observe(this, { index: Int ->
            if (index == FIRST_FORM_PAGE) {
                showGermanyOnlyDialog()
            }
            val pager: ViewPager2 = (findViewById(com.valberex.architecture.R.id.view_pager) as ViewPager2).also {
                it.currentItem = index
            }
        })

        // Only true closes the activity.
        model.getCloseActivity().observe(this, {
            if (it) {
                finish()
            }
        })

        model.getHasError().observe(this, {
            // Single button with no listener. The text comes from formatMessage.
            showCMDialog(this, R.string.insurance_error_alert_button, null, formatMessage(it.localisedError, it.passedError), null)
        })

    }

    private fun formatMessage(localisedMessage: Int, passedMessage: String?): String {
        // Example: "Failed" with passed "timeout" becomes "Failed\n" plus the server prefix, a
        // space and "timeout". A null passed message leaves just "Failed\n".
        var message: String = getString(localisedMessage) + "\n"
        if (passedMessage != null) {
            message += getString(R.string.insurance_error_server_prefix) + " " + passedMessage
        }
        return message
    }

    private fun setLocaleFromUserLanguageModel() {
        // Without stored language data, the system locale stays in place.
        if (!userLanguageModel.isDataAvailable) {
            return
        }
        val resources: Resources = resources
        val dm: DisplayMetrics = resources.displayMetrics
        val conf: Configuration = resources.configuration
        // The stored string is used as the Locale's language.
        conf.locale = Locale(userLanguageModel.data)
        resources.updateConfiguration(conf, dm)
    }

    private fun showGermanyOnlyDialog() {
        val builder: AlertDialog.Builder = AlertDialog.Builder(this)

        builder.setTitle(R.string.insurance_de_dia_title)
        builder.setMessage(R.string.insurance_de_dia_message)
        builder.setPositiveButton(R.string.insurance_de_dia_next, null)

        val dialog: AlertDialog = builder.create()
        // Buttons exist only once the dialog is shown, so their colour is set in the show
        // listener.
        dialog.setOnShowListener {
            dialog.getButton(AlertDialog.BUTTON_POSITIVE).setTextColor(Color.BLACK)
            dialog.getButton(AlertDialog.BUTTON_NEUTRAL).setTextColor(Color.BLACK)
            dialog.getButton(AlertDialog.BUTTON_NEGATIVE).setTextColor(Color.BLACK)
        }
        dialog.show()
    }

    private fun showSignupCompleteDialog() {
        val builder: AlertDialog.Builder = AlertDialog.Builder(this)

        builder.setTitle(R.string.insurance_complete_dia_title)
        builder.setMessage(R.string.insurance_complete_dia_message)
        builder.setPositiveButton(R.string.insurance_complete_dia_next, null)

        val dialog: AlertDialog = builder.create()
        dialog.setOnShowListener {
            dialog.getButton(AlertDialog.BUTTON_POSITIVE).setTextColor(Color.BLACK)
            dialog.getButton(AlertDialog.BUTTON_NEUTRAL).setTextColor(Color.BLACK)
            dialog.getButton(AlertDialog.BUTTON_NEGATIVE).setTextColor(Color.BLACK)
        }
        dialog.show()
    }

    override fun onBackPressed() {
        // backClicked returning true means the model handled the press. On false, the default back
        // handling runs. This is the opposite of DeviceViewModel.backPressed.
        if(!model.backClicked()) {
            super.onBackPressed()
        }
    }
}
