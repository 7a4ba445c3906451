/*
 * Shows an error screen while Bluetooth pairing cannot go ahead, and moves on to the pairing
 * destination once it can. Each resume, and each return from the permission or enable-Bluetooth
 * launchers, runs checkProblems. That method sorts the device state into a CurrentProblem, stores
 * it and updates the texts or navigates. The action button reads the stored value, so what it
 * launches matches the last check, while close pops the back stack. Views and launchers are set up
 * in onViewCreated, before onResume first reads them, and the launchers are unregistered when the
 * view is destroyed.
 */
package com.valberex.arch.fragment.bluetooth.pairerror

import android.bluetooth.BluetoothAdapter
import android.bluetooth.BluetoothManager
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.TextView
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.fragment.app.Fragment
import androidx.navigation.fragment.findNavController
import com.valberex.arch.PermissionTask
import com.valberex.arch.arePermissionsGranted
import com.valberex.arch.handlePermission
import com.valberex.blix.R
import com.google.android.material.button.MaterialButton
import timber.log.Timber

class BluetoothPairErrorFragment() : Fragment(R.layout.fragment_bluetooth_pair_error) {
    /**
     * Result of the last checkForCurrentProblem call, read by the action button's click listener
     * to choose what to launch.
     */
    private var currentProblem: CurrentProblem = CurrentProblem.NO_PROBLEM
    private lateinit var bluetoothAdapter: BluetoothAdapter
    private lateinit var titleView: TextView
    private lateinit var descriptionView: TextView
    private lateinit var bAction:  MaterialButton
    private lateinit var bClose: MaterialButton

    /**
     * Each launcher's callback ignores the returned result and re-runs checkProblems, so the
     * screen is rebuilt from the real device state after the user comes back.
     */
    private lateinit var signUpPairPermissionsLauncher: ActivityResultLauncher<Array<String>>
    private lateinit var signUpPairEnableBluetoothLauncher: ActivityResultLauncher<Intent>

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val bluetoothManager =
            requireContext().getSystemService(Context.BLUETOOTH_SERVICE) as BluetoothManager
        // Kept so that each check can read isEnabled.
        bluetoothAdapter = bluetoothManager.adapter
        // initViews must run before initObservers, because initObservers attaches listeners to
        // bAction and bClose.
        initViews()
        initObservers()
    }

    override fun onResume() {
        super.onResume()
        // Re-checks on every resume, so a change made in system settings while the screen was away
        // is picked up.
        checkProblems()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        signUpPairPermissionsLauncher.unregister()
        signUpPairEnableBluetoothLauncher.unregister()
    }

    private fun checkProblems() {
        currentProblem = checkForCurrentProblem()
        Timber.d(currentProblem.toString())
        actOnCurrentProblem()
    }

    /**
     * Permissions are tested first. For example, a missing permission with the adapter switched
     * off gives BT_PERMISSIONS, not BT_DISABLED.
     */
    private fun checkForCurrentProblem(): CurrentProblem {
        val activity = requireActivity()
        val permissionsGranted = arePermissionsGranted(activity, arrayOf(PermissionTask.BLUETOOTH))
        return if (!permissionsGranted) CurrentProblem.BT_PERMISSIONS
        else if (bluetoothAdapter.isEnabled) CurrentProblem.NO_PROBLEM
        else CurrentProblem.BT_DISABLED
    }

    private fun actOnCurrentProblem() {
        when(currentProblem) {
            CurrentProblem.BT_PERMISSIONS -> {
                titleView.text = getString(R.string.bluetooth_pair_error_no_bluetooth_permissions)
                descriptionView.text = getString(R.string.bluetooth_pair_error_please_go_to_settings)
                bAction.text = getString(R.string.bluetooth_pair_error_go_to_settings)
            }
            CurrentProblem.BT_DISABLED -> {
                titleView.text = getString(R.string.bluetooth_pair_error_bluetooth_disabled)
                descriptionView.text = getString(R.string.bluetooth_pair_error_make_sure_bt_enabled)
                bAction.text = getString(R.string.bluetooth_pair_error_turn_on_bt)
            }
            CurrentProblem.NO_PROBLEM -> {
                // With nothing to resolve, this screen forwards its own arguments to the pairing
                // destination.
                findNavController().navigate(R.id.toBluetoothPair, arguments)
            }
        }
    }

    private fun initViews() {
        // view is non-null here because this method is only called from onViewCreated.
        view?.let {
            titleView = it.findViewById(R.id.titleView)
            descriptionView = it.findViewById(R.id.descriptionView)
            bAction = it.findViewById(R.id.bAction)
            bClose = it.findViewById(R.id.bClose)
        }
    }

    private fun initObservers() {
        signUpPairPermissionsLauncher = registerForActivityResult(
            ActivityResultContracts.RequestMultiplePermissions()
        ) {
            checkProblems()
        }
        signUpPairEnableBluetoothLauncher = registerForActivityResult(
            ActivityResultContracts.StartActivityForResult()
        ) {
            checkProblems()
        }
        bAction.setOnClickListener {
            when(currentProblem) {
                // Passes the launcher so the outcome of the permission request comes back into
                // checkProblems.
                CurrentProblem.BT_PERMISSIONS -> handlePermission(
                    arrayOf(PermissionTask.BLUETOOTH),
                    requireActivity(),
                    signUpPairPermissionsLauncher
                )
                CurrentProblem.BT_DISABLED -> {
                    val enableBluetoothIntent =
                        Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE)
                    // The callback re-checks whether the user accepted or declined the system
                    // prompt.
                    signUpPairEnableBluetoothLauncher.launch(enableBluetoothIntent)
                }
                CurrentProblem.NO_PROBLEM -> {
                    // currentProblem starts as NO_PROBLEM, so a tap before the first check also
                    // navigates.
                    findNavController().navigate(R.id.toBluetoothPair, arguments)
                }
            }

        }
        bClose.setOnClickListener {
            findNavController().popBackStack()
        }
    }

    /**
     * Outcomes of checkForCurrentProblem. actOnCurrentProblem and the action button each branch on
     * all three values.
     */
    enum class CurrentProblem {
        BT_PERMISSIONS,
        BT_DISABLED,
        NO_PROBLEM,
    }
}
