/*
 * Lists nearby Bluetooth modules for pairing: it turns lifecycle, pull-to-refresh, refresh-button
 * and module-tap input into events for BluetoothPairViewModel, and renders the model's state flow
 * and one-off view actions. onViewCreated fixes the setup order: get the view model, bind views,
 * build the adapter and start collecting, then read the system BluetoothAdapter that onResume
 * uses. State drives the refresh spinner, the list contents and the pairing overlay. Actions
 * scroll, navigate or show toasts, and the START_FROM_PAIRING argument travels both with module
 * taps and to the connect screen.
 */
package com.valberex.arch.fragment.bluetooth.pair

import android.bluetooth.BluetoothAdapter
import android.bluetooth.BluetoothManager
import android.content.Context
import android.os.Bundle
import android.view.View
import android.widget.Toast

import androidx.fragment.app.Fragment
import androidx.lifecycle.lifecycleScope
import androidx.navigation.fragment.findNavController
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import com.valberex.arch.PermissionTask
import com.valberex.arch.arePermissionsGranted
import com.valberex.arch.dagger.getViewModel
import com.valberex.arch.fragment.bluetooth.pair.adapter.BluetoothPairAdapter
import com.valberex.architecture.Utils
import com.valberex.blix.R

import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.launch

class BluetoothPairFragment : Fragment(R.layout.fragment_bluetooth_pair) {

    private lateinit var viewModel: BluetoothPairViewModel

    lateinit var adapter : BluetoothPairAdapter

    private lateinit var bluetoothAdapter: BluetoothAdapter

    lateinit var swipeRefreshView: SwipeRefreshLayout
    lateinit var recyclerView: RecyclerView
    lateinit var loadingLayout: View

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        viewModel = getViewModel(BluetoothPairViewModel::class.java)
        // initViews reads the fragment's view, which is only set once onCreateView has returned,
        // and it must run before initObservers because the observers use the lateinit views it
        // assigns.
        initViews()
        initObservers()

        val bluetoothManager = requireContext().getSystemService(Context.BLUETOOTH_SERVICE) as BluetoothManager
        // onResume reads this field, and it always runs after onViewCreated, so the field is set
        // in time.
        bluetoothAdapter = bluetoothManager.adapter
    }

    override fun onResume() {
        super.onResume()
        // Permission and on/off state are read again on every resume, so the view model sees
        // changes the user made in settings while away.
        viewModel.pushEvent(OnResume(bluetoothPermissionsGranted = arePermissionsGranted(requireActivity(), arrayOf(PermissionTask.BLUETOOTH)), bluetoothSwitchedOn = bluetoothAdapter.isEnabled))
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Drops the RecyclerView's adapter reference when the view is destroyed; onViewCreated
        // builds a new adapter for the next view.
        recyclerView.adapter = null
    }

    private fun initViews() {
        view?.apply {
            swipeRefreshView = findViewById(R.id.swipeRefreshView)
            recyclerView = findViewById(R.id.modulesRecyclerView)
            loadingLayout = findViewById(R.id.loadingLayout)
        }
    }

    private fun initObservers() {
            // When arguments are missing or lack the key, the pairing flag passed with a tap falls
            // back to false.
            adapter = BluetoothPairAdapter(
                    onRefreshClicked = {
                        viewModel.pushEvent(StartScanningRefreshClicked)
                    },
                    onModuleClicked = {
                        viewModel.pushEvent(ModuleClicked(bluetoothPairModuleItem = it, isPurposeLoggedInPair = arguments?.getBoolean(START_FROM_PAIRING, false) ?: false))
                        Utils.logEvent("pairing_vehicle_tapped", null)
                    })

            recyclerView.adapter = adapter

            swipeRefreshView.setOnRefreshListener {
                viewModel.pushEvent(StartScanningPullToRefresh)
            }

            // Tied to the view lifecycle, so both collections stop in onDestroyView; each
            // launchIn(this) starts its own child coroutine, so state and actions are collected
            // side by side.
            viewLifecycleOwner.lifecycleScope.launch {
                viewModel.state.onEach {
                    swipeRefreshView.isRefreshing = it.scanOngoing
                    adapter.submitList(it.recyclerViewItems)
                    // The loading overlay is shown only while pairing is under way.
                    loadingLayout.visibility = if (it.pairing) View.VISIBLE else View.GONE
                }
                    .launchIn(this)

                viewModel.viewActions.onEach {
                    when (it) {
                        // Error navigation forwards this fragment's own arguments, and the
                        // wrong-namespace and not-pairable cases show the same message.
                        ScrollToTop -> recyclerView.smoothScrollToPosition(0)
                        is NavigateToBluetoothPairError -> findNavController().navigate(R.id.toBluetoothPairError, arguments)
                        is NavigateToBluetoothConnect -> findNavController().navigate(BluetoothPairFragmentDirections.toBluetoothConnect(
                                bluetoothName = it.bluetoothName,
                                serial = it.serial,
                                vehicleImageUrl = it.vehicleImageUrl,
                                isPairingRequestOnly = arguments?.getBoolean(START_FROM_PAIRING, false) ?: false))
                        is ShowFailedToConnectToBluetoothDeviceError -> Toast.makeText(requireContext(), R.string.bluetooth_pair_failed_connect_module, Toast.LENGTH_LONG).show()
                        is ShowModuleInWrongNamespaceError -> Toast.makeText(requireContext(), R.string.bluetooth_pair_failed_not_registered, Toast.LENGTH_LONG).show()
                        is ShowModuleNotPairableError -> Toast.makeText(requireContext(), R.string.bluetooth_pair_failed_not_registered, Toast.LENGTH_LONG).show()
                    }
                }.launchIn(this)
            }

    }

    companion object {
        const val START_FROM_PAIRING = "start_from_pairing"
    }
}
