/*
 * Declares no methods, so implementing it only adds this type.
 */
package com.valberex.architecture.component.vehicle.fragment.settings;

public interface VehicleSettingsFeatureFragmentListener {
}
