/*
 * Runs a device scan whenever the fragment starts and shows its progress and results. The model
 * emits a pair of scan state and found devices. Each emission shows exactly one of three frames:
 * the results list, a scanning indicator or a no-device message. Tapping a result hands that
 * device to the model, and the add button starts another scan.
 */
package com.valberex.arch.presentation.devices

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.LinearLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.lifecycle.LiveData
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.valberex.arch.access.ScanState
import com.valberex.arch.data.Device
import com.valberex.blix.R

class DeviceScanFragment : BaseDeviceFragment() {

    /**
     * Kept so that a restart can remove the previous subscription before observing the model's
     * current LiveData.
     */
    private var scanItemsData: LiveData<Pair<ScanState, ArrayList<Device>>>? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_device_scan, container, false)
    }

    override fun onStart() {
        super.onStart()

        requireView().findViewById<RecyclerView>(com.valberex.architecture.R.id.scan_list).layoutManager = LinearLayoutManager(context)
        requireView().findViewById<Button>(com.valberex.architecture.R.id.add_device).setOnClickListener { model.startScan() }
        // Observing with viewLifecycleOwner ties the subscription to the fragment's view rather
        // than to the fragment itself.
        scanItemsData?.removeObservers(viewLifecycleOwner)
        scanItemsData = model.getScanItems()
        scanItemsData?.observe(viewLifecycleOwner, { pair ->
            val state = pair.first
            val scanItems = pair.second
            // Results take priority over state: a non-empty list is shown even while the state is
            // still SCANNING. The indicator appears only for an empty list with SCANNING. An empty
            // list in any other state shows the no-device frame.
            when {
                scanItems.isNotEmpty() -> {
                    // Each emission installs a new adapter over the emitted list instead of
                    // updating the existing one.
                    requireView().findViewById<RecyclerView>(com.valberex.architecture.R.id.scan_list).adapter =
                        DeviceScanAdapter(scanItems, model)
                    requireView().findViewById<ConstraintLayout>(com.valberex.architecture.R.id.scanning_frame).setVisibility(View.GONE)
                    requireView().findViewById<LinearLayout>(com.valberex.architecture.R.id.scan_results_frame).setVisibility(View.VISIBLE)
                    requireView().findViewById<ConstraintLayout>(com.valberex.architecture.R.id.no_device_frame).setVisibility(View.GONE)
                    requireView().findViewById<Button>(com.valberex.architecture.R.id.add_device).setVisibility(View.VISIBLE)
                }
                state == ScanState.SCANNING -> {
                    requireView().findViewById<ConstraintLayout>(com.valberex.architecture.R.id.scanning_frame).setVisibility(View.VISIBLE)
                    requireView().findViewById<LinearLayout>(com.valberex.architecture.R.id.scan_results_frame).setVisibility(View.GONE)
                    requireView().findViewById<ConstraintLayout>(com.valberex.architecture.R.id.no_device_frame).setVisibility(View.GONE)
                    // The add button is hidden only while scanning with no results yet, so a new
                    // scan cannot be started at that point.
                    requireView().findViewById<Button>(com.valberex.architecture.R.id.add_device).setVisibility(View.GONE)
                }
                else -> {
                    requireView().findViewById<ConstraintLayout>(com.valberex.architecture.R.id.scanning_frame).setVisibility(View.GONE)
                    requireView().findViewById<LinearLayout>(com.valberex.architecture.R.id.scan_results_frame).setVisibility(View.GONE)
                    requireView().findViewById<ConstraintLayout>(com.valberex.architecture.R.id.no_device_frame).setVisibility(View.VISIBLE)
                    requireView().findViewById<Button>(com.valberex.architecture.R.id.add_device).setVisibility(View.VISIBLE)
                }
            }
        })

        // Called after the observer is registered, so every start of the fragment triggers a scan
        // even without the button.
        model.startScan()
    }

    /**
     * Holds the emitted list by reference. The item count is read from it on each call.
     */
    class DeviceScanAdapter(private val items: List<Device>, val model: DeviceViewModel) :
        RecyclerView.Adapter<DeviceScanAdapter.DeviceScanViewHolder>() {
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): DeviceScanViewHolder {
            return DeviceScanViewHolder(createItemView(parent))
        }

        private fun createItemView(parent: ViewGroup): View {
            return LayoutInflater.from(parent.context).inflate(R.layout.layout_device_scan_holder, parent, false)
        }

        override fun onBindViewHolder(holder: DeviceScanViewHolder, position: Int) {
            holder.bind(items[position], model)
        }

        override fun getItemCount(): Int {
            return items.size
        }

        class DeviceScanViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
            fun bind(scanItem: Device, model: DeviceViewModel) {
                itemView.findViewById<TextView>(R.id.module_name).text = scanItem.name
                // The whole row, not just the name, reports the selected device to the model.
                itemView.setOnClickListener {
                    model.scanDeviceSelected(scanItem)
                }
            }
        }
    }
}
