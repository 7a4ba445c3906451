/*
 * Shows the paired vehicle's image, Bluetooth name and serial from the navigation arguments, then
 * sends the user onward when Continue is tapped. The views are bound first, and only then is the
 * click listener attached, because the listener setup uses the bContinue field that the binding
 * step assigns. On tap, a pairing-request-only launch closes the host activity. Otherwise two
 * boolean resources choose between authentication with a Register purpose and the sign-up form,
 * and both routes carry the serial.
 */
package com.valberex.arch.fragment.bluetooth.connect

import android.os.Bundle
import android.view.View
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.navigation.fragment.findNavController
import androidx.navigation.fragment.navArgs
import com.valberex.arch.fragment.authentication.AuthenticationPurpose
import com.valberex.architecture.Utils
import com.valberex.blix.R
import com.google.android.material.button.MaterialButton
import com.google.android.material.imageview.ShapeableImageView
import com.squareup.picasso.Picasso
import timber.log.Timber

class BluetoothConnectFragment : Fragment(R.layout.fragment_bluetooth_connect) {
    /**
     * navArgs reads the fragment's argument Bundle lazily through
     * BluetoothConnectFragmentArgs.fromBundle, so a missing required key throws only on the first
     * access of args.
     */
    val args: BluetoothConnectFragmentArgs by navArgs()
    private lateinit var vehicleImageView: ShapeableImageView
    private lateinit var vehicleNameView: TextView
    private lateinit var serialView: TextView
    private lateinit var bContinue: MaterialButton

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The order matters: initObservers reads bContinue, which is a lateinit field that
        // initViews must assign first.
        initViews()
        initObservers()
    }

    private fun initViews() {
        view?.apply {
            vehicleImageView = findViewById(R.id.vehicleImageView)
            vehicleNameView = findViewById(R.id.vehicleNameView)
            serialView = findViewById(R.id.serialView)
            bContinue = findViewById(R.id.bContinue)
        }
        // Picasso loads the image asynchronously, so the view may stay empty for a moment after
        // the text fields are already filled.
        Picasso.get()
            .load(args.vehicleImageUrl)
            .into(vehicleImageView)
        vehicleNameView.text = args.bluetoothName
        serialView.text = args.serial
    }

    private fun initObservers() {
        bContinue.setOnClickListener {
            Timber.d("Continue clicked")
            // With this flag set, nothing is pushed onto the navigation stack, and the whole
            // activity finishes.
            if(args.isPairingRequestOnly) {
                requireActivity().finish()
            } else {
                val navController = findNavController()
                // If either flag is true, the authentication route is taken. The sign-up form is
                // used only when both flags are false. Both branches log the same event before
                // they navigate.
                if (resources.getBoolean(R.bool.facebook_enabled) || resources.getBoolean(R.bool.strava_enabled)) {
                    Utils.logEvent("pairing_paired_vehicle_continue_tapped", null)
                    navController.navigate(BluetoothConnectFragmentDirections.toAuthentication(
                        AuthenticationPurpose.Register(
                            args.serial
                        )
                    ))
                } else {
                    Utils.logEvent("pairing_paired_vehicle_continue_tapped", null)
                    navController.navigate(BluetoothConnectFragmentDirections.toSignUpForm(args.serial))
                }
            }
        }
    }
}
