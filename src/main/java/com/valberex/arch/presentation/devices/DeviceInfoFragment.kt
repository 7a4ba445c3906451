/*
 * Lists the remembered devices, each with its friendly name, name, air pressure and connection
 * state. Each time the fragment starts, it builds a new adapter and subscribes to the model's
 * device-value map. Every emission replaces the adapter's data and switches between the list and
 * an empty placeholder. Row actions call back into the model: a reconnect link for devices that
 * are not connected and a delete icon on every row. The add button asks the model to show the scan
 * screen.
 */
package com.valberex.arch.presentation.devices

import android.graphics.Color
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.lifecycle.LiveData
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.valberex.arch.access.DeviceConnectStatus
import com.valberex.arch.data.Device
import com.valberex.arch.data.DeviceValue
import com.valberex.architecture.Utils
import com.valberex.blix.R

class DeviceInfoFragment : BaseDeviceFragment() {

    private lateinit var adapter: DeviceListAdapter

    /**
     * Held so that the next onStart can detach the observers of the previous LiveData before
     * subscribing again. Without this, repeated starts would stack observers.
     */
    private var deviceValues: LiveData<HashMap<Device, DeviceValue>>? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_device_list, container, false)
    }

    override fun onStart() {
        super.onStart()
        // A fresh adapter is built on every start, so it stays empty until the observer below
        // delivers the current map.
        adapter = DeviceListAdapter(model)
        requireView().findViewById<RecyclerView>(com.valberex.architecture.R.id.remembered_device_list).adapter = adapter
        requireView().findViewById<RecyclerView>(com.valberex.architecture.R.id.remembered_device_list).layoutManager = LinearLayoutManager(context)
        deviceValues?.removeObservers(this)
        deviceValues = model.getDeviceValues()
        deviceValues?.observe(this, {
            adapter.setData(it)
            adapter.notifyDataSetChanged()
            // With an empty map, the placeholder is shown instead of the list.
            if (it.isEmpty()) showNoDevices(true) else showNoDevices(false)
        })
        requireView().findViewById<Button>(com.valberex.architecture.R.id.add_device).setOnClickListener { model.showScanScreen() }
    }

    /**
     * Exactly one of the placeholder and the list is visible after any call.
     */
    private fun showNoDevices(show: Boolean) {
        requireView()
            .findViewById<ConstraintLayout>(com.valberex.architecture.R.id.remembered_no_devices)
            .setVisibility(if (show) View.VISIBLE else View.GONE)
        requireView()
            .findViewById<RecyclerView>(com.valberex.architecture.R.id.remembered_device_list)
            .setVisibility(if (show) View.GONE else View.VISIBLE)
    }

    class DeviceListAdapter(val model: DeviceViewModel) : RecyclerView.Adapter<DeviceListAdapter.DeviceListHolder>() {

        /**
         * Stays null until the first setData, while getItemCount reports 0. That means
         * onBindViewHolder is not reached while it is null.
         */
        private var items: List<Pair<Device, DeviceValue>>? = null

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): DeviceListHolder {
            val view = LayoutInflater.from(parent.context).inflate(R.layout.layout_device_list_holder, parent, false)
            return DeviceListHolder(view)
        }

        override fun onBindViewHolder(holder: DeviceListHolder, position: Int) {
            holder.bind(items!![position], model)
        }

        override fun getItemCount(): Int {
            return items?.size ?: 0
        }

        fun setData(it: HashMap<Device, DeviceValue>) {
            // The row order follows the HashMap's iteration order, which is not insertion order
            // and can change between emissions.
            items = it.toList()
        }

        class DeviceListHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
            fun bind(device: Pair<Device, DeviceValue>, model: DeviceViewModel) {
                val reconnectText = itemView.findViewById<TextView>(R.id.connect_status)
                val deviceValue = itemView.findViewById<TextView>(R.id.device_value)
                val progressBar = itemView.findViewById<ProgressBar>(R.id.connect_progress)

                itemView.findViewById<TextView>(R.id.device_friendly_name).text = device.first.friendlyName
                itemView.findViewById<TextView>(R.id.device_name).text = device.first.name
                deviceValue.text = toAirPressureString(device.second)

                // Holders are recycled, so each branch resets clickability, visibility and colours
                // rather than relying on earlier state. Setting isClickable false stops a
                // reconnect listener left over from an earlier NOT_CONNECTED binding from firing.
                // Any other status leaves the views exactly as the previous binding set them.
                when (device.second.connectStatus) {
                    DeviceConnectStatus.CONNECTED -> {
                        reconnectText.isClickable = false
                        reconnectText.visibility = View.VISIBLE
                        progressBar.visibility = View.GONE
                        reconnectText.text = itemView.context.getString(R.string.device_conencted)
                        reconnectText.setTextColor(itemView.resources.getColor(R.color.device_text_grey))
                        deviceValue.setTextColor(Color.BLACK)
                    }
                    DeviceConnectStatus.NOT_CONNECTED -> {
                        reconnectText.isClickable = true
                        reconnectText.visibility = View.VISIBLE
                        progressBar.visibility = View.GONE
                        reconnectText.text = itemView.context.getString(R.string.device_reconnect)
                        reconnectText.setTextColor(itemView.resources.getColor(R.color.device_reconnect_text))
                        deviceValue.setTextColor(itemView.resources.getColor(R.color.device_text_grey))
                        // Passes the whole device/value pair, not just the device, to the model.
                        reconnectText.setOnClickListener { model.reconnectClicked(itemView.context, device) }
                    }
                    DeviceConnectStatus.CONNECTING -> {
                        reconnectText.isClickable = false
                        reconnectText.visibility = View.GONE
                        progressBar.visibility = View.VISIBLE
                        reconnectText.setTextColor(itemView.resources.getColor(R.color.device_text_grey))
                        deviceValue.setTextColor(itemView.resources.getColor(R.color.device_text_grey))
                    }
                    else -> {
                    }
                }

                // Deletion is offered in every connection state.
                itemView.findViewById<ImageView>(R.id.delete_device).setOnClickListener {
                    Utils.logd("delete clicked with : ${device.first.name}")
                    model.deleteDeviceClicked(itemView.context, device.first)
                }
            }

            /**
             * Both units must be present, otherwise "--" is shown. For example, 2.0 bar and 29.0
             * psi give "2.0  BAR / 29.0 PSI", with two spaces before BAR. The format uses the
             * default locale, so the decimal separator can be a comma.
             */
            private fun toAirPressureString(device: DeviceValue): String {
                return if (device.airPressureBar != null && device.airPressurePsi != null) {
                    "%.1f  BAR / %.1f PSI".format(device.airPressureBar, device.airPressurePsi)
                } else {
                    "--"
                }
            }
        }
    }
}
