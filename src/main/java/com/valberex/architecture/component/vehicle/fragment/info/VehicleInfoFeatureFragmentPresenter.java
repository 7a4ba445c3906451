/*
 * Lists the view operations the vehicle info fragment drives: vehicle details, version lines,
 * diagnostics, image picking, unpairing progress, firmware update states and error notices. The
 * fragment calls these from its model binders, request callbacks and click handlers.
 */
package com.valberex.architecture.component.vehicle.fragment.info;

import android.graphics.Bitmap;

import com.valberex.architecture.component.network.network.RequestError;
import com.valberex.architecture.standinModels.Diagnostics;

import java.util.List;

public interface VehicleInfoFeatureFragmentPresenter {
    void showPairedVehicleInfo(String name, String chipId, String imageLink);

    void hidePairedVehicleInfo();

    void setVersions(List<String> version);

    void showVehicleUnPairingProgress();

    void hideVehicleUnParingProgress();

    void notifyUnPairingFailed(RequestError requestError);

    /**
     * Returns true when a metadata view was open and has been hidden, which the fragment treats as
     * a handled back press.
     */
    boolean hideMetadataView();

    void showPickedImage(Bitmap bitmap);

    //PICKING AN IMAGE
    void showImageChooserDialog();

    /**
     * The text argument is the Volley error's string form, and may be null after a failed image
     * upload.
     */
    void notifyRequestFailed(RequestError requestError, String s);

    /**
     * A null list is passed when no diagnostics data is available.
     */
    void updateDiagnosticsListData(List<Diagnostics> diagnosticsList);

    void hideDiagnostics();

    void showDiagnosticsDialog();

    void showNoDiagnosticsWarnings();

    void showDiagnosticsWarningsCount(int warningsCount);

    void notifyNetworkNotAvailable();

    void showUpdateButton();

    void showUpdateInfoInternetNotConnected();

    void showCheckingFirmware();

    void showFirmwareUpToDate();

    void showVehicleUpdateAvailableWarning();

    void hideVehicleUpdateAvailableWarning();

    void showUpdateInfoVehicleNotConnected();
}
