/*
 * Shows the name of the device being saved, lets the user type a friendly name for it, and enables
 * the save button only while the model reports that name as valid. onStart wires three things: a
 * text watcher that sends every edit to the model, a click handler that stores the typed name and
 * saves, and an observer on friendlyNameValid that sets the error text and the button style. The
 * watcher and the observer are kept in fields so that each later onStart removes the previous ones
 * before adding new ones. hasEdited is shared between the watcher and the observer.
 */
package com.valberex.architecture

import android.graphics.Color
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.TextView
import androidx.lifecycle.Observer

import com.valberex.arch.presentation.devices.BaseDeviceFragment
import com.google.android.material.textfield.TextInputEditText
import com.google.android.material.textfield.TextInputLayout

class DeviceConnectingFragment : BaseDeviceFragment() {

    // Set once the user has typed, so the error is not shown before any input
    private var hasEdited: Boolean = false

    /**
     * Kept so the next onStart can remove this watcher first; without that, each restart would add
     * another watcher and every edit would reach the model several times.
     */
    private var friendlyNameWatcher: TextWatcher? = null

    /**
     * Kept for the same reason as the watcher: the fragment's own lifecycle outlives onStop, so an
     * observer left in place would stay registered next to each new one.
     */
    private var friendlyNameObserver: Observer<Boolean>? = null

    override fun onStart() {
        super.onStart()
        requireView().findViewById<TextView>(R.id.device_name).text = model.savingDeviceName
        friendlyNameWatcher?.let { requireView().findViewById<TextInputEditText>(R.id.device_friendly_name).removeTextChangedListener(it) }
        requireView().findViewById<TextInputEditText>(R.id.device_friendly_name).addTextChangedListener(object : TextWatcher {
                override fun afterTextChanged(s: Editable?) {}
                override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
                override fun onTextChanged(text: CharSequence?, start: Int, before: Int, count: Int) {
                    hasEdited = true
                    // Sends the whole current text on every change, not just the changed part.
                    model.deviceFriendNameTextUpdated(text.toString())
                }
            }.also { friendlyNameWatcher = it },
        )

        requireView().findViewById<Button>(R.id.save_device).setOnClickListener {
            // Reads the field at click time, so the saved name is what is on screen even if the
            // model's last validation lagged.
            model.setSavingDeviceFriendlyName(requireView().findViewById<TextInputEditText>(R.id.device_friendly_name).text.toString())
            model.deviceSave()
        }
        friendlyNameObserver?.let { model.friendlyNameValid.removeObserver(it) }
        model.friendlyNameValid.observe(this, Observer<Boolean> {
            if (!it) {
                // An invalid value that arrives before any typing, such as an empty initial name,
                // disables the button but shows no error.
                if (hasEdited) {
                    requireView().findViewById<TextInputLayout>(R.id.device_friendly_name_layout).error = "Not valid"
                }
                saveButtonDisable()
            } else {
                // Turning error display off also clears any "Not valid" message set earlier.
                requireView().findViewById<TextInputLayout>(R.id.device_friendly_name_layout).isErrorEnabled = false
                saveButtonEnable()
            }
        }.also { friendlyNameObserver = it })
    }

    private fun saveButtonEnable() {
        requireView().findViewById<Button>(R.id.save_device).run {
            isEnabled = true
            setBackgroundResource(R.color.secondary_theme_color_dark)
            setTextColor(Color.BLACK)
        }
    }

    private fun saveButtonDisable() {
        requireView().findViewById<Button>(R.id.save_device).run {
            isEnabled = false
            setBackgroundResource(R.color.device_button_disabled)
            setTextColor(Color.WHITE)
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View {
        return inflater.inflate(R.layout.fragment_device_connecting, container, false)
    }

}
