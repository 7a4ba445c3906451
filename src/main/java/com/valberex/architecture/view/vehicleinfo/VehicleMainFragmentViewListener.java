/*
 * Callbacks a vehicle info view sends its listener: name edits, image source choices, diagnostics,
 * pairing changes and firmware update.
 */
package com.valberex.architecture.view.vehicleinfo;

public interface VehicleMainFragmentViewListener {

    void onVehicleNameChanged(String name);

    void onOpenCameraClicked();

    void onOpenGalleryClicked();

    void onDefaultClicked();

    void onUpdateVehicleImageClicked();

    void onDiagnosticsClicked();

    void onUnPairVehicleClicked();

    void onFirmwareUpdateClicked();

    void onPairVehicleClicked();
}
