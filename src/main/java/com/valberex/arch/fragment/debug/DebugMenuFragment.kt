/*
 * Shows a debug preference screen with two buttons: one starts recording logs, the other stops
 * recording and shares the recorded file. onStart fetches the use case from the application
 * component along with the latest log file. A local variable, shared by both click listeners, then
 * tracks that file. The send button is enabled only while a file is known. Sending wraps the file
 * in a FileProvider URI and offers it through a chooser.
 */
package com.valberex.arch.fragment.debug

import android.content.Intent
import android.os.Bundle
import androidx.core.app.ShareCompat
import androidx.core.content.FileProvider
import androidx.preference.Preference
import androidx.preference.PreferenceFragmentCompat
import com.valberex.arch.usecase.DebugLogsUseCase
import com.valberex.architecture.ValberexApplication
import com.valberex.blix.R
import java.io.File
import java.time.LocalDateTime

class DebugMenuFragment() : PreferenceFragmentCompat() {
  private lateinit var debugLogsUseCase: DebugLogsUseCase

  override fun onCreatePreferences(savedInstanceState: Bundle?, rootKey: String?) {
    addPreferencesFromResource(R.xml.debug_menu)
  }

  override fun onStart() {
    super.onStart()
    debugLogsUseCase = (requireContext().applicationContext as ValberexApplication)
      .appComponent.debugLogsUseCase()
    val startSaveButton: Preference? = findPreference(getString(R.string.save_logs_button_key))
    val endSendButton: Preference? = findPreference(getString(R.string.send_logs_button_key))
    // Captured by both listeners: the save click replaces it with the new recording file, and the
    // send click shares whatever it holds at that moment.
    var lastModifiedFile: File? = debugLogsUseCase.getLastModified()
    setLastModifiedFile(lastModifiedFile, endSendButton)
    startSaveButton?.setOnPreferenceClickListener{
      lastModifiedFile = debugLogsUseCase.startRecordingLogs()
      setLastModifiedFile(lastModifiedFile, endSendButton)
      true
    }
    endSendButton?.setOnPreferenceClickListener{
      debugLogsUseCase.stopRecordingLogs()
      sendLogs(lastModifiedFile)
      true
    }

  }

  private fun setLastModifiedFile(lastModifiedFile: File?, endSendButton: Preference?) {
    // With a null file the button is disabled, but any earlier summary is left unchanged.
    endSendButton?.isEnabled = lastModifiedFile != null
    lastModifiedFile?.let {
      endSendButton?.summary = it.name
    }
  }

  private fun sendLogs(file: File?) {
    if (file == null)
      return
    // The authority is the package name plus ".fileprovider" and must match the provider declared
    // for the app, or getUriForFile throws.
    val fileUri = FileProvider.getUriForFile(
      requireContext(),
      "${requireContext().packageName}.fileprovider",
      file
    )
    // The read-URI grant flag lets the chosen app open the file through the content URI.
    val email: Intent = ShareCompat.IntentBuilder.from(requireActivity())
      .setStream(fileUri)
      .setType("text/*")
      .intent
      .putExtra(Intent.EXTRA_EMAIL, arrayOf(DEBUG_LOGS_RECIPIENT_1))
      .putExtra(Intent.EXTRA_CC, arrayOf(DEBUG_LOGS_RECIPIENT_2))
      .putExtra(Intent.EXTRA_SUBJECT, "Logs + ${LocalDateTime.now()}")
      .setAction(Intent.ACTION_SEND)
      .setDataAndType(fileUri, "text/*")
      .addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
    requireContext().startActivity(
      Intent.createChooser(
        email, getString(R.string.debug_menu_choose_email_provider)
      )
    )
  }

  companion object {
    private const val DEBUG_LOGS_RECIPIENT_1 = "recipient-one@mail.example"
    private const val DEBUG_LOGS_RECIPIENT_2 = "recipient-two@mail.example"
  }
}
