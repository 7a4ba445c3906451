/*
 * Runs the firmware update screen: every state the view model emits is drawn into four alternative
 * layouts and their text views, button taps are sent back as events, and one-off view actions
 * close the screen, restart the app or show a help dialog. The view model's state and action flows
 * drive all screen changes, and the view only reports taps. Before afterViews is called, the view
 * must be inflated and viewModel assigned.
 */
package com.valberex.arch.presentation

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.Fragment
import androidx.lifecycle.lifecycleScope
import com.valberex.arch.fragment.CloseUpdateScreenAction
import com.valberex.arch.fragment.CloseUpdateScreenEvent
import com.valberex.arch.fragment.FirmwareUpdateStartEvent
import com.valberex.arch.fragment.FirmwareUpdateState
import com.valberex.arch.fragment.FirmwareUpdateViewModel
import com.valberex.arch.fragment.RestartAppEvent
import com.valberex.arch.fragment.RestartApplicationAction
import com.valberex.arch.fragment.ShowCouldNotConnectDialogAction
import com.valberex.arch.fragment.UpdateInProgressStepText
import com.valberex.arch.fragment.UpdateStepTextDownloading
import com.valberex.arch.fragment.UpdateStepTextInstalling
import com.valberex.arch.fragment.UpdateStepTextUploading
import com.valberex.arch.triggerRebirth
import com.valberex.architecture.Utils
import com.valberex.blix.R
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.launch

open class FirmwareUpdateFragment: Fragment() {

    /**
     * Must be assigned before afterViews runs, or reading it throws
     * UninitializedPropertyAccessException.
     */
    lateinit var viewModel: FirmwareUpdateViewModel

    /**
     * Stays null until getReassuranceStrings first loads the resource array, then is reused on
     * every later state update.
     */
    private var reassuranceStrings: Array<String>? = null

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(
            R.layout.fragment_firmware_update,
            container, false
        )
    }

    /**
     * Listeners and observers find their views through the nullable view, so calling this before
     * onCreateView has returned wires nothing and reports no error.
     */
    fun afterViews() {
        setupObservers()
        setupListeners()
    }

    /**
     * The info start button and the error retry button both push the same start event, and both
     * cancel buttons push the same close event. Only the analytics name tells them apart, and it
     * is logged before the event is pushed.
     */
    private fun setupListeners() {
        view?.findViewById<Button>(R.id.firmwareUpdateStartButton)?.setOnClickListener {
            Utils.logEvent("firmware_update_info_install_tapped", null)
            viewModel.pushEvent(FirmwareUpdateStartEvent)
        }

        view?.findViewById<Button>(R.id.firmwareUpdateErrorStartButton)?.setOnClickListener {
            Utils.logEvent("firmware_update_error_try_again_tapped", null)
            viewModel.pushEvent(FirmwareUpdateStartEvent)
        }

        view?.findViewById<Button>(R.id.firmwareUpdateErrorCloseButton)?.setOnClickListener {
            Utils.logEvent("firmware_update_error_cancel_tapped", null)
            viewModel.pushEvent(CloseUpdateScreenEvent)
        }

        view?.findViewById<Button>(R.id.firmwareUpdateCloseButton)?.setOnClickListener {
            Utils.logEvent("firmware_update_info_cancel_tapped", null)
            viewModel.pushEvent(CloseUpdateScreenEvent)
        }

        view?.findViewById<Button>(R.id.firmwareCompleteContinueButton)?.setOnClickListener {
            Utils.logEvent("firmware_update_success_continue_tapped", null)
            viewModel.pushEvent(RestartAppEvent)
        }
    }

    /**
     * Both flows are collected in child coroutines of one lifecycleScope coroutine, so they run
     * side by side and are cancelled together when the fragment's lifecycle is destroyed.
     */
    private fun setupObservers() {
        lifecycleScope.launch {
            viewModel.state
                .onEach { state ->
                    updateUi(state)
                }.launchIn(this)

            viewModel.viewActions
                .onEach { action ->
                    when (action) {
                        CloseUpdateScreenAction -> { closeScreen() }
                        RestartApplicationAction -> { restartApplication() }
                        ShowCouldNotConnectDialogAction -> { showReconnectAfterUpdateHelpDialog() }
                    }
                }.launchIn(this)
        }
    }

    /**
     * Each layout's visibility follows its own flag, so the state alone decides which layouts
     * appear. Every text field is rewritten on each emission, even on layouts that are hidden.
     */
    internal fun updateUi(state: FirmwareUpdateState) {
        view?.findViewById<View>(R.id.updateIdleLayout)?.visibility = if (state.showUpdateIdle) { View.VISIBLE } else { View.GONE }

        view?.findViewById<View>(R.id.updateInProgressLayout)?.visibility = if (state.showUpdateInProgress) { View.VISIBLE } else { View.GONE }

        view?.findViewById<View>(R.id.updateCompleteLayout)?.visibility = if (state.showUpdateComplete) { View.VISIBLE } else { View.GONE }

        view?.findViewById<View>(R.id.updateErrorLayout)?.visibility = if (state.showUpdateFailed) { View.VISIBLE } else { View.GONE }

        view?.findViewById<TextView>(R.id.progressReassuranceTextView)?.text = getAssuranceText(state.updateInProgressReassuranceStringIndex)

        view?.findViewById<TextView>(R.id.progressTextView)?.text = getVehicleStepString(state.updateInProgressStepText)

        view?.findViewById<TextView>(R.id.firmwareUpdateErrorInfoTextView)?.text = state.updateError

        view?.findViewById<TextView>(R.id.firmwareVehicleNameTextView)?.text = getString(R.string.firmware_update_details_name, state.vehicleName)
    }

    private fun getVehicleStepString(updateInProgressStepTextText: UpdateInProgressStepText): String {
        return when (updateInProgressStepTextText) {
            UpdateStepTextDownloading -> getString(R.string.firmware_update_download_progress_text)
            UpdateStepTextInstalling -> getString(R.string.firmware_update_in_progress_text)
            UpdateStepTextUploading -> getString(R.string.firmware_update_upload_progress_text)
        }
    }

    /**
     * The index wraps around the array length, so the text cycles: with 3 strings, index 7 gives 7
     * % 3 = 1, the second string. A null or empty array clears the text.
     */
    private fun getAssuranceText(reassuranceStringIndex: Int): String? {
        val strings = getReassuranceStrings()
        return if (!strings.isNullOrEmpty()) {
            strings[reassuranceStringIndex % strings.size]
        } else {
            null
        }
    }

    /**
     * Reading resources needs the fragment to be attached, so the first call must come while it is
     * attached.
     */
    private fun getReassuranceStrings(): Array<String>? {
        if (reassuranceStrings == null) {
            reassuranceStrings = resources.getStringArray(R.array.firmware_update_reassurance_text)
        }
        return reassuranceStrings
    }

    /**
     * Does nothing if the fragment is detached, because there is no context to pass to
     * triggerRebirth.
     */
    internal fun restartApplication() {
        context?.let { context -> triggerRebirth(context) }
    }

    /**
     * Finishes the whole host activity, not only this fragment.
     */
    internal fun closeScreen() {
        activity?.finish()
    }

    /**
     * The dialog is built only while attached. Its single button opens the help URL taken from
     * string resources when it is tapped.
     */
    internal fun showReconnectAfterUpdateHelpDialog() {
        context?.let {
            AlertDialog.Builder(it)
                .setMessage(R.string.retry_help_dialog_update)
                .setPositiveButton(R.string.btn_open_link_update) { _, _ ->
                    Utils.openUrl(
                        context,
                        resources.getString(R.string.connect_help_url)
                    )
                }
                .show()
        }
    }
}
