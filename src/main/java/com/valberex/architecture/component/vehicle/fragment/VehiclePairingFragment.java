/*
 * Completes pairing for the vehicle named by the fragment arguments, then hands control to the
 * listener. Once the user API context has data, the fragment requests the vehicle config for
 * chipId, takes its image link, loads the image, and asks the listener to complete the pair. On
 * success the presenter shows the result, and two delayed runnables switch to the paired view
 * after 1 s and continue after 3 s. Each network callback first checks isAdded. onDestroy disposes
 * the pairing call and removes both runnables.
 */
package com.valberex.architecture.component.vehicle.fragment;

import android.bluetooth.BluetoothManager;
import android.graphics.Bitmap;
import android.os.Handler;

import com.android.volley.Response.ErrorListener;
import com.android.volley.Response.Listener;
import com.android.volley.toolbox.ImageRequest;
import com.android.volley.toolbox.Volley;
import com.valberex.architecture.Utils;
import com.valberex.architecture.component.network.HeaderHelper;
import com.valberex.architecture.component.network.model.UserApiContextModel;
import com.valberex.architecture.component.network.network.GetRequest;
import com.valberex.architecture.component.network.network.RequestError;
import com.valberex.architecture.component.network.network.VolleyHandler;
import com.valberex.architecture.component.shared.BaseControllerFragment;
import com.valberex.architecture.component.shared.domain.BaseDomain;
import com.valberex.architecture.component.shared.observable.ObservableListener;
import com.valberex.architecture.component.user.repository.model.UserVehicleModel;

import io.reactivex.disposables.Disposable;
import io.reactivex.disposables.Disposables;

import java.util.Objects;

import org.androidannotations.annotations.AfterInject;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.FragmentArg;
import org.androidannotations.annotations.SystemService;

@EFragment
public class VehiclePairingFragment
        extends BaseControllerFragment<VehiclePairingFragmentListener, VehiclePairingViewPresenter>
        implements VehiclePairingViewListener {

    @FragmentArg
    String chipId;

    @FragmentArg
    String bluetoothName;

    @FragmentArg
    String address;

    @Bean VolleyHandler volleyHandler;
    @Bean HeaderHelper headerHelper;
    @Bean UserApiContextModel userApiContextModel;
    @SystemService
    BluetoothManager bluetoothManager;
    @Bean
    UserVehicleModel userVehicleModel;

    /**
     * Starts out disposed, so onDestroy can dispose it even if pairing never began.
     */
    Disposable disposable = Disposables.disposed();

    private Handler handler;
    private final Runnable continueRunnable = new Runnable() {
        @Override
        public void run() {
            // Guards against the delayed call arriving after the fragment is detached or while it
            // has no listener.
            if (!isDetached() && getListener() != null) {
                getListener().onContinueVehiclePairingClicked(chipId);
            }
        }
    };
    /**
     * onDestroy removes this runnable from the handler, so it cannot run after destruction.
     */
    private final Runnable showPairedVehicleRunnable = () -> getPresenter().showPairedVehicleView();

    @Override
    protected void bindModels() {
    }

    @AfterInject
    @Override
    protected void afterInject() {
        super.afterInject();
        // Created on the thread that runs afterInject, so posted runnables run on that thread's
        // looper.
        handler = new Handler();
        if (userApiContextModel.isDataAvailable()) {
            requestConfig();
        } else {
            // Waits for the API context. The listener removes itself on the first call that finds
            // data, so the config is requested only once.
            userApiContextModel.addListener(new ObservableListener() {
                @Override
                public void onDataChanged() {
                    if (userApiContextModel.isDataAvailable()) {
                        requestConfig();
                        userApiContextModel.removeListener(this);
                    }
                }
            });
        }
    }

    private void requestConfig() {
        // The context may arrive after the fragment has been removed, in which case nothing is
        // requested.
        if (!isAdded()) {
            return;
        }
        volleyHandler.getRequestQueue()
                .add(new GetRequest<>(userApiContextModel.getData().getLink("vehicleconfig") + "/" + chipId, BaseDomain.class,
                        headerHelper.getHeaders(), domain -> {
                    Utils.logd("config = " + domain);
                    String imageUrl = domain.getLink("image");
                    requestVehicleImageAndCompletePair(imageUrl);
                },
                        (request, requestError) -> handlePairingFailed(requestError, request.toString())));
    }

    private void requestVehicleImageAndCompletePair(String imageUrl) {
        if (!isAdded()) {
            return;
        }

        Listener<Bitmap> responseListener = this::gotImageCompletePair;

        // A failed image load does not stop pairing: the pair still completes, with a null bitmap.
        ErrorListener errorListener = error -> gotImageCompletePair(null);

        // A value of 0 for both size limits means the image is not scaled down.
        ImageRequest imageRequest = new ImageRequest(imageUrl, responseListener, 0, 0, null, errorListener);

        volleyHandler.getRequestQueue().add(imageRequest);
    }

    private void gotImageCompletePair(Bitmap response) {
        if (!isAdded()) {
            return;
        }
        // The subscription is kept so that onDestroy can cancel a pairing call still in flight.
        disposable = getListener().completePair(chipId).subscribe(() -> {
            getPresenter().showPairingComplete(chipId, bluetoothName, response);
            // Timeline from success: the paired view appears at 1 s, and the automatic continue
            // fires at 3 s unless onPairCompleteSeen runs first.
            handler.postDelayed(showPairedVehicleRunnable, 1000);
            handler.postDelayed(continueRunnable, 3000);
        }, throwable -> getListener().onVehiclePairingFailed());
    }

    private void handlePairingFailed(RequestError err, String request) {
        if (!isAdded()) {
            return;
        }
        // Only a config request failure reaches this method. Image failures go through
        // gotImageCompletePair instead.
        getPresenter().notifyPairingFailed(err, request);
        getListener().onVehiclePairingFailed();
    }

    @Override
    public void onPairCompleteSeen() {
        // Removes the pending automatic continue so the listener is not told twice.
        handler.removeCallbacks(continueRunnable);
        getListener().onContinueVehiclePairingClicked(chipId);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Disposing keeps the success callback from touching the presenter after the fragment is
        // destroyed.
        disposable.dispose();
        handler.removeCallbacks(showPairedVehicleRunnable);
        handler.removeCallbacks(continueRunnable);
    }
}
