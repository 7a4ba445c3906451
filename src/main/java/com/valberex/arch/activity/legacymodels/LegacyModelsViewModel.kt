/*
 * Publishes one flag saying whether any vehicle data model in the wrapper's metric map currently
 * has listeners. After injection it collects the map stream from cmbtWrapper. For each map it
 * emits, it stores the map, registers one shared listener-count callback on every model and pushes
 * the flag at once. The callback later recomputes the flag from the stored map.
 */
package com.valberex.arch.activity.legacymodels

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.valberex.architecture.cmbtWrapper.CMBTWrapper
import com.valberex.architecture.component.shared.observable.ObservableListenerCountListener
import com.valberex.architecture.component.vehicle.model.VehicleDataModelHasObserversModel
import com.valberex.architecture.standinModels.Metric
import com.valberex.architecture.standinModels.VehicleDataModel
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.launch
import kotlinx.coroutines.rx2.asFlow

open class LegacyModelsViewModel : ViewModel() {

    protected lateinit var cmbtWrapper: CMBTWrapper
    protected lateinit var vehicleDataModelHasObserversModel : VehicleDataModelHasObserversModel
    /**
     * Kept as a field so the shared callback always scans the most recently emitted map, not the
     * one current when it was registered.
     */
    private var allMetricMap: Map<Metric, VehicleDataModel> = mutableMapOf()

    /**
     * Both lateinit fields must be assigned before this call, or the first access throws.
     */
    fun afterInject() {
        startObservingVehicleDataModelObservers()
    }

    private fun startObservingVehicleDataModelObservers() {

        viewModelScope.launch {
            // Re-evaluates whether any vehicle data model currently has listeners
            val listenerCountUpdate = ObservableListenerCountListener { listenerCount, oldListenerCount ->
                vehicleDataModelHasObserversModel.setData(allMetricMap.values.any { it.listenerCount > 0 })
            }

            // launchIn(this) ties collection to the enclosing coroutine, which runs in
            // viewModelScope and is cancelled with the ViewModel.
            cmbtWrapper.getAllMetricMap().asFlow()
                .onEach { vehicleMetricMap ->
                    allMetricMap = vehicleMetricMap
                    allMetricMap.values.forEach { vehicleDataModel ->
                        vehicleDataModel.addListenerCountListener(listenerCountUpdate)
                    }
                    // Computed here too, so a new map is reflected without waiting for a count
                    // change; e.g. counts 0 and 2 give true, all zeros give false.
                    vehicleDataModelHasObserversModel.setData(vehicleMetricMap.values.any { it.listenerCount > 0 })
                }.launchIn(this)
        }
    }
}
