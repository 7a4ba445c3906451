/*
 * Shows the paired vehicle's details, version lines, diagnostics and firmware update status, and
 * lets the user rename, unpair or re-picture the vehicle. bindModels ties each model to a listener
 * that pushes its state into the presenter, while afterViews sets up the view model, toolbar and a
 * stream of version strings. User actions arrive through the view listener and mostly become
 * Volley requests whose responses are written back into userModel or userVehicleModel. A new
 * picture comes from the gallery chooser or an ImageCapturer, and both paths end in a bitmap that
 * is shown and uploaded.
 */
package com.valberex.architecture.component.vehicle.fragment.info;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.util.Pair;

import androidx.appcompat.widget.Toolbar;
import androidx.core.content.res.ResourcesCompat;

import com.valberex.arch.activity.NavigationActivity;
import com.valberex.arch.dagger.DaggerHelpersKt;
import com.valberex.arch.data.MetaData;
import com.valberex.arch.fragment.vehiclefeature.InitialVehicleFeature;
import com.valberex.arch.fragment.vehiclefeature.VehicleFeatureState;
import com.valberex.arch.fragment.vehiclefeature.VehicleFeatureViewModel;
import com.valberex.arch.utils.BleConfigUtilsKt;
import com.valberex.architecture.R;
import com.valberex.architecture.Utils;
import com.valberex.architecture.cmbtWrapper.CMBTWrapper;
import com.valberex.architecture.component.network.HeaderHelper;
import com.valberex.architecture.component.network.model.NetworkStateModel;
import com.valberex.architecture.component.network.network.DeleteRequest;
import com.valberex.architecture.component.network.network.PostRequest;
import com.valberex.architecture.component.network.network.PutRequest;
import com.valberex.architecture.component.network.network.VolleyHandler;
import com.valberex.architecture.component.shared.BaseControllerFragment;
import com.valberex.architecture.component.shared.imagecapture.ImageCapturer;
import com.valberex.architecture.component.shared.imagecapture.imageCapturerListener;
import com.valberex.architecture.component.shared.observable.Observable;
import com.valberex.architecture.component.shared.observable.ObservableListener;
import com.valberex.architecture.component.user.repository.domain.User;
import com.valberex.architecture.component.user.repository.domain.UserVehicle;
import com.valberex.architecture.component.user.repository.model.UserModel;
import com.valberex.architecture.component.user.repository.model.UserVehicleModel;
import com.valberex.architecture.component.vehicle.model.VehicleUpdateInfoCheckProgressModel;
import com.valberex.architecture.component.vehicle.model.VehicleUpdateInfoModel;
import com.valberex.architecture.standinModels.BluetoothAuthenticationStateModel;
import com.valberex.architecture.standinModels.VehicleConfigModel;
import com.valberex.architecture.view.vehicleinfo.VehicleMainFragmentView;
import com.valberex.architecture.view.vehicleinfo.VehicleMainFragmentViewListener;
import com.squareup.picasso.Picasso;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

public class VehicleInfoFeatureFragment extends BaseControllerFragment<VehicleInfoFeatureFragmentListener, VehicleInfoFeatureFragmentPresenter> implements VehicleMainFragmentViewListener {

    //PICKING AN IMAGE
    private static final int SELECT_PICTURE = 456;

    /**
     * Non-null only while a camera capture is pending; both capture callbacks reset it so that
     * later activity results are no longer forwarded.
     */
    private ImageCapturer imageCapturer;

    /**
     * These collaborators are never assigned in this class, so they must already be set before
     * bindModels or afterViews run.
     */
    CMBTWrapper cmbtWrapper;
    UserVehicleModel userVehicleModel;
    UserModel userModel;
    VolleyHandler volleyHandler;
    HeaderHelper headerHelper;
    VehicleDiagnosticsStateModel vehicleDiagnosticsStateModel;
    VehicleConfigModel vehicleConfigModel;
    VehicleUpdateInfoModel vehicleUpdateInfoModel;
    NetworkStateModel networkStateModel;
    VehicleUpdateInfoCheckProgressModel vehicleUpdateInfoCheckProgressModel;
    BluetoothAuthenticationStateModel authenticationStateModel;

    Toolbar toolbar;

    /**
     * Assigned in afterViews and read by observeVehicleData, so it must be set before that
     * subscription is made.
     */
    VehicleFeatureViewModel viewModel;

    @Override
    protected void bindModels() {
        // vehicleUpdateInfoModel feeds two binders below: the update info line and the separate
        // update-available warning.
        bind(userVehicleModel, vehicleInfoBinder);
        setUpDiagnosticObs();
        bind(vehicleDiagnosticsStateModel, diagnosticsListBinder);

        // Any change in these four models reruns updateInfoBinder, because the status it picks
        // depends on all of them together.
        bind(new Observable[]{vehicleUpdateInfoModel, networkStateModel, authenticationStateModel, vehicleUpdateInfoCheckProgressModel}, updateInfoBinder);
        bind(vehicleUpdateInfoModel, vehicleUpdateAvailableWarningBinder);
    }

    private final ObservableListener vehicleUpdateAvailableWarningBinder = new ObservableListener() {
        @Override
        public void onDataChanged() {
            // The warning shows only when data is present and true; missing data counts as no
            // update available.
            if (vehicleUpdateInfoModel.isDataAvailable() && vehicleUpdateInfoModel.getData()) {
                getPresenter().showVehicleUpdateAvailableWarning();
            } else {
                getPresenter().hideVehicleUpdateAvailableWarning();
            }
        }
    };

    private final ObservableListener vehicleInfoBinder = new ObservableListener() {
        @Override
        public void onDataChanged() {

            // With no vehicle data the whole paired-vehicle section is hidden; otherwise name,
            // chip id and the "image" link are shown.
            if (userVehicleModel.isDataAvailable()) {
                getPresenter().showPairedVehicleInfo(userVehicleModel.getData().getName(), userVehicleModel.getData().getChipId(), userVehicleModel.getData().getLink("image"));
            } else {
                getPresenter().hidePairedVehicleInfo();

            }
        }
    };

    private final ObservableListener diagnosticsListBinder = new ObservableListener() {
        @Override
        public void onDataChanged() {
            // A null list tells the presenter there is no diagnostics data to show.
            if (!vehicleDiagnosticsStateModel.isDataAvailable()) {
                getPresenter().updateDiagnosticsListData(null);
            } else {
                getPresenter().updateDiagnosticsListData(vehicleDiagnosticsStateModel.getData());
            }
        }
    };


    private void setUpDiagnosticObs() {
        // The subscription is held through addDisposable, and its callback is moved to the main
        // thread, where presenter calls are made.
        addDisposable(vehicleConfigModel.hasDiagnostics()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<Boolean>() {
                    @Override
                    public void accept(Boolean hasDiagnositics) throws Exception {
                        // Diagnostics are hidden regardless of the reported value
                        getPresenter().hideDiagnostics();
                    }
                }));
    }


    private final ObservableListener updateInfoBinder = new ObservableListener() {
        @Override
        public void onDataChanged() {

            Utils.logd("updateInfoBinder " + vehicleUpdateInfoModel.getData());

            // Checks run in priority order and the first match wins. For example, an available
            // update shows the button even with the vehicle disconnected; with no update, vehicle
            // connected, network down and a check in progress, the internet message is shown
            // rather than the checking state.
            if (vehicleUpdateInfoModel.isDataAvailable() && vehicleUpdateInfoModel.getData()) {
                Utils.logd( "updateInfoBinder showUpdateButton" );
                getPresenter().showUpdateButton();
            } else if (!authenticationStateModel.getData()) {
                Utils.logd( "updateInfoBinder showUpdateInfoVehicleNotConnected" );
                getPresenter().showUpdateInfoVehicleNotConnected();
            } else if (!networkStateModel.getData()) {
                Utils.logd( "updateInfoBinder showUpdateInfoInternetNotConnected" );
                getPresenter().showUpdateInfoInternetNotConnected();
            } else if (vehicleUpdateInfoCheckProgressModel.getData()) {
                Utils.logd("updateInfoBinder showCheckingFirmware");
                getPresenter().showCheckingFirmware();
            } else {
                Utils.logd("updateInfoBinder showFirmwareUpToDate");
                getPresenter().showFirmwareUpToDate();
            }
        }
    };

    void afterViews() {

        // The view model must exist before observeVehicleData subscribes to its state; the initial
        // event is pushed straight away.
        viewModel = DaggerHelpersKt.getViewModelByFragment(VehicleFeatureViewModel.class, this);
        viewModel.pushEvent(InitialVehicleFeature.INSTANCE);

        toolbar.setNavigationIcon(Utils.getColouredDrawable(ResourcesCompat.getDrawable(getResources(), R.drawable.ic_back, null), Utils.getPrimaryTextColor(getContext())));
        // The fragment first gets a chance to close its metadata view; only when nothing was
        // closed does the activity handle back.
        toolbar.setNavigationOnClickListener(view -> {
            if (!onBackPressed()) {
                Objects.requireNonNull(getActivity()).onBackPressed();
            }
        });

            ((VehicleMainFragmentView) Objects.requireNonNull(getView())).setListener(this);
            observeVehicleData();


    }

    private void observeVehicleData() {
        // combineLatest emits only after both the metadata state and the BLE version have emitted
        // once, then again on every later change of either, rebuilding the whole list each time.
        addDisposable(
                io.reactivex.Observable.combineLatest(viewModel.state()
                                .map(VehicleFeatureState::getMetadata),
                        cmbtWrapper.getBleVersion(),
                        Pair::new)
                        .subscribe(pair -> {
                            List<String> list = new ArrayList<>();

                            for (MetaData metaData : pair.first) {
                                list.add(convertMetadataToText(metaData));
                            }

                            // The BLE version line is added only while Bluetooth reports on and
                            // the version is neither null nor the literal text "null".
                            if (cmbtWrapper.getBluetoothState() && pair.second != null && !pair.second.equals("null")) {
                                list.add(getResources().getString(R.string.text_ble_version, pair.second));
                            }

                            getPresenter().setVersions(list);
                        })
        );
    }

    private String convertMetadataToText(MetaData metaData) {

        // The label comes from the metadata's name resource, and each value is appended to it
        // directly with no separator.
        String result = BleConfigUtilsKt.getStringRes(metaData.getNameRes(), requireContext());

        if (metaData instanceof MetaData.MetaString) {
            return result + ((MetaData.MetaString) metaData).getValue();

        } else if (metaData instanceof MetaData.MetaLong) {
            return result + ((MetaData.MetaLong) metaData).getValue();

        } else if (metaData instanceof MetaData.MetaDouble) {
            Double value = ((MetaData.MetaDouble) metaData).getValue();
            // Whole doubles drop their fraction: a value of 3.0 gives the label followed by "3",
            // while 3.5 gives the label followed by "3.5".
            return value % 1 == 0 ? result + value.intValue() : result + value;
        }

        // Metadata of any other kind yields the label alone.
        return result;
    }

    @Override
    public void onUnPairVehicleClicked() {
        unpairVehicle();
    }

    @Override
    public void onPairVehicleClicked() {
        Intent intent = new Intent(getContext(),NavigationActivity.class);
        // The boolean extra is set to true for NavigationActivity to read when it starts.
        intent.putExtra("start_from_ble_pairing" , true);
        startActivity(intent);
    }

    private void unpairVehicle() {
        getPresenter().showVehicleUnPairingProgress();
        User user = userModel.getData();
        // The vehicle is cleared on the cached user object, and that same object is sent as the
        // PUT body.
        user.setVehicle(null);

        volleyHandler.getRequestQueue().add(
                new PutRequest<>(userModel.getSelfUrl(), user, User.class, headerHelper.getHeaders(),
                        user1 -> {
                            // On success the server's user replaces the model, the Bluetooth link
                            // is dropped, progress is hidden, the host is told, and the vehicle
                            // model is cleared last.
                            userModel.setData(user1);
                            cmbtWrapper.disconnectIntentionally();
                            getPresenter().hideVehicleUnParingProgress();
                            getListener().onVehicleUnpaired();
                            userVehicleModel.setData(null);
                        },
                        (volleyError, requestError) -> {
                            // The presenter is checked first because the response may arrive when
                            // none is attached.
                            if (getPresenter() != null) {
                                getPresenter().hideVehicleUnParingProgress();
                                getPresenter().notifyUnPairingFailed(requestError);
                            }
                        })
        );
    }

    @Override
    public boolean onBackPressed() {
        // True means the presenter closed its metadata view and the back press is consumed.
        return getPresenter().hideMetadataView();
    }

    @Override
    public void onUpdateVehicleImageClicked() {
        Utils.logEvent("vehicle_picture_changed", null);
        // Without network the chooser dialog is never shown, only a notice.
        if (!networkStateModel.getData()) {
            getPresenter().notifyNetworkNotAvailable();
        } else {
            getPresenter().showImageChooserDialog();
        }
    }

    @Override
    public void onOpenCameraClicked() {

        // The capturer is given this fragment and reports back through the listener; a captured
        // bitmap is shown at once and then uploaded like a gallery pick.
        imageCapturer = new ImageCapturer(new imageCapturerListener() {
            @Override
            public void onImageCaptured(Bitmap bitmap) {
                imageCapturer = null;
                getPresenter().showPickedImage(bitmap);
                updateVehicleImage(bitmap);
            }

            @Override
            public void onImageCaptureFailed() {
                imageCapturer = null;
            }
        }, this);
    }

    @Override
    public void onDefaultClicked() {
        deleteVehicleImage();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Gallery picks are decoded only for a successful result carrying the matching request
        // code.
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == SELECT_PICTURE) {
                // Get the url of the image from data
                Uri selectedImageUri = data.getData();

                getBitmapFromUri(selectedImageUri);
            }
        }

        // Every result, whatever its codes, is also forwarded to a pending capturer.
        if (imageCapturer != null) {
            imageCapturer.onActivityResult(requestCode, resultCode, data);
        }

    }

    void getBitmapFromUri(Uri selectedImageUri) {
        try {
            // The picked image is loaded through Picasso, scaled and center-cropped to 500 by 500
            // pixels, then shown and uploaded; a load failure is only printed.
            Bitmap bitmap = Picasso.get()
                    .load(selectedImageUri)
                    .resize(500, 500)
                    .centerCrop()
                    .get();
            getPresenter().showPickedImage(bitmap);
            updateVehicleImage(bitmap);

        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    private void deleteVehicleImage() {
        // The image is deleted first, and only on success is the cached user sent back with a PUT,
        // whose response then replaces userModel.
        volleyHandler.getRequestQueue().add(
                new DeleteRequest(userVehicleModel.getData().getLink("update-image"), headerHelper.getHeaders(),
                        response -> {
                            User user = userModel.getData();

                            volleyHandler.getRequestQueue().add(
                                    new PutRequest<>(userModel.getSelfUrl(), user, User.class, headerHelper.getHeaders(),
                                            user1 -> userModel.setData(user1),
                                            (volleyError, requestError) -> {
                                                if (getPresenter() != null) {
                                                    getPresenter().notifyRequestFailed(requestError, volleyError.toString());
                                                }
                                            })
                            );
                        },
                        (volleyError, requestError) -> {
                            if (getPresenter() != null) {
                                getPresenter().notifyRequestFailed(requestError, volleyError.toString());
                            }
                        })
        );
    }


    private void updateVehicleImage(Bitmap bitmap) {
        // The encoded bitmap is posted as the raw body to the vehicle's update-image link, and the
        // returned vehicle replaces the model.
        volleyHandler.getRequestQueue().add(
                new PostRequest<>(userVehicleModel.getData().getLink("update-image"), "image/jpeg", bitmapToBytes(bitmap), UserVehicle.class, headerHelper.getHeaders(),
                        userVehicle -> userVehicleModel.setData(userVehicle),
                        (volleyError, requestError) -> {
                            if (getPresenter() != null) {
                                // This handler allows a null volleyError and passes null text in
                                // that case.
                                getPresenter().notifyRequestFailed(requestError, volleyError != null ? volleyError.toString() : null);
                            }
                        })
        );
    }

    private byte[] bitmapToBytes(Bitmap b) {
        ByteArrayOutputStream stream = new ByteArrayOutputStream();
        // PNG is lossless, so the quality argument has no effect on the output.
        b.compress(Bitmap.CompressFormat.PNG, 100, stream);
        return stream.toByteArray();
    }

    @Override
    public void onOpenGalleryClicked() {
        Intent photoPickerIntent = new Intent();
        photoPickerIntent.setType("image/*");
        photoPickerIntent.setAction(Intent.ACTION_GET_CONTENT);
        // The chooser result comes back through onActivityResult tagged with SELECT_PICTURE.
        startActivityForResult(Intent.createChooser(photoPickerIntent, "Select image"), SELECT_PICTURE);
    }

    @Override
    public void onVehicleNameChanged(String name) {
        Utils.logEvent("vehicle_name_changed", null);
        String chipId = null;
        if (userVehicleModel.isDataAvailable())
            chipId = userVehicleModel.getData().getChipId();
        // When vehicle data exists the current object is renamed in place; otherwise a fresh
        // UserVehicle is built.
        UserVehicle userVehicle = userVehicleModel.isDataAvailable() ? userVehicleModel.getData() : new UserVehicle(chipId);
        userVehicle.setName(name);

        volleyHandler.getRequestQueue().add(
                new PutRequest<>(userVehicleModel.getData().getLink("self"), userVehicle, UserVehicle.class, headerHelper.getHeaders(),
                        userVehicle1 -> userVehicleModel.setData(userVehicle1),
                        (volleyError, requestError) -> {
                            if (getPresenter() != null) {
                                getPresenter().notifyRequestFailed(requestError, volleyError.toString());
                            }
                        }
                )
        );
    }

    @Override
    public void onDiagnosticsClicked() {
        getPresenter().showDiagnosticsDialog();
    }

    @Override
    public void onFirmwareUpdateClicked() {
        // Navigation to the firmware screen is left entirely to the host listener.
        getListener().onShowFirmwareUpdateScreen();
    }
}
