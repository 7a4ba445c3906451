/*
 * Fragment subclass that injects the vehicle data screen's collaborators and drives its view
 * callbacks. onCreate runs init_ before the parent's onCreate, with this fragment's notifier
 * installed, so init_ can register the fragment as a view-change listener. onViewCreated later
 * fires that notifier, which calls afterViews once the content view is known. View lookups go
 * through the stored content view, which is cleared in onDestroyView. The class also holds a
 * per-fragment bean map and a builder that passes arguments to new instances.
 */
package com.valberex.architecture.component.vehicle.fragment;

import android.bluetooth.BluetoothManager;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.valberex.architecture.cmbtWrapper.CMBTWrapper_;
import com.valberex.architecture.component.bluetooth.dataparser.ValberexUserVehicleDataParserComponent_;
import com.valberex.architecture.component.bluetooth.dataparser.model.WritableBluetoothCharacteristicModel_;
import com.valberex.architecture.component.navigation.model.NavigationInfoModel_;
import com.valberex.architecture.component.navigation.model.NavigationStateModel_;
import com.valberex.architecture.component.network.HeaderHelper_;
import com.valberex.architecture.component.network.model.NetworkStateModel_;
import com.valberex.architecture.component.network.network.VolleyHandler_;
import com.valberex.architecture.component.settings.model.UserUnitsModel_;
import com.valberex.architecture.component.shared.model.ModelListenerBinderImpl_;
import com.valberex.architecture.component.shared.topic.TopicHandlerImpl_;
import com.valberex.architecture.component.triprecording.model.TripRecordingModel_;
import com.valberex.architecture.component.triprecording.model.TripRecordingStateModel_;
import com.valberex.architecture.component.user.repository.model.SessionModel_;
import com.valberex.architecture.component.user.repository.model.UserVehicleModel_;
import com.valberex.architecture.component.vehicle.model.VehicleCloudDataModel_;
import com.valberex.architecture.standinModels.BluetoothAuthenticationStateModel_;
import com.valberex.architecture.standinModels.BluetoothConnectionFailedStateModel_;
import com.valberex.architecture.standinModels.BluetoothRadioStateModel_;
import com.valberex.architecture.standinModels.VehicleConfigModel_;

import java.util.HashMap;
import java.util.Map;

import org.androidannotations.api.bean.BeanHolder;
import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class VehicleDataFragment_
    extends VehicleDataFragment
    implements HasViews, OnViewChangedListener, BeanHolder
{

    /**
     * Per-instance notifier. It only reaches listeners that were registered while it was the
     * current notifier.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    private final Map<Class<?>, Object> beans_ = new HashMap<>();
    private View contentView_;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Installs this fragment's notifier so that registerOnViewChangedListener in init_ targets
        // it. The previous notifier is restored after super.onCreate, so other objects are
        // unaffected.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        // Runs before super.onCreate, so the parent sees injected beans and afterInject already
        // done. getActivity() must be non-null at this point.
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // Returns null before onCreateView and after onDestroyView, so lookups at those times give
        // null instead of failing.
        return (contentView_ == null)?null:((T) contentView_.findViewById(id));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Stores whatever the parent inflates. If the parent returns null, later lookups return
        // null.
        return contentView_ = super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Drops the reference so the destroyed view hierarchy is not kept while the fragment
        // itself lives on.
        contentView_ = null;
    }

    private void init_(Bundle savedInstanceState) {
        // The plain service name string is the value of Context.BLUETOOTH_SERVICE.
        bluetoothManager = ((BluetoothManager) getActivity().getSystemService("bluetooth"));
        // Passes this fragment as the root, unlike the single-instance beans, which pass no root.
        modelListenerBinder = ModelListenerBinderImpl_.getInstance_(getActivity(), this);
        topicHandler = TopicHandlerImpl_.getInstance_(getActivity());
        userUnitsModel = UserUnitsModel_.getInstance_(getActivity());
        cmbtWrapper = CMBTWrapper_.getInstance_(getActivity());
        vehicleConfigModel = VehicleConfigModel_.getInstance_(getActivity());
        userVehicleModel = UserVehicleModel_.getInstance_(getActivity());
        bluetoothRadioStateModel = BluetoothRadioStateModel_.getInstance_(getActivity());
        bluetoothAuthenticationStateModel = BluetoothAuthenticationStateModel_.getInstance_(getActivity());
        bluetoothConnectionFailedModel = BluetoothConnectionFailedStateModel_.getInstance_(getActivity());
        userVehicleDataParserComponent = ValberexUserVehicleDataParserComponent_.getInstance_(getActivity());
        writableBluetoothCharacteristicModel = WritableBluetoothCharacteristicModel_.getInstance_(getActivity());
        networkStateModel = NetworkStateModel_.getInstance_(getActivity());
        vehicleCloudDataModel = VehicleCloudDataModel_.getInstance_(getActivity());
        sessionModel = SessionModel_.getInstance_(getActivity());
        tripRecordingModel = TripRecordingModel_.getInstance_(getActivity());
        navigationStateModel = NavigationStateModel_.getInstance_(getActivity());
        tripRecordingStateModel = TripRecordingStateModel_.getInstance_(getActivity());
        navigationInfoModel = NavigationInfoModel_.getInstance_(getActivity());
        volleyHandler = VolleyHandler_.getInstance_(getActivity());
        headerHelper = HeaderHelper_.getInstance_(getActivity());
        // Receives the same shared helper instance as any other caller of getInstance_.
        reconnectNotificationHelper = ReconnectNotificationHelper_.getInstance_(getActivity());
        // Registers on the notifier installed in onCreate, so onViewChanged runs when
        // onViewCreated fires it.
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        afterInject();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Fires after the parent's onViewCreated, so afterViews runs with contentView_ set and the
        // parent's own view setup finished.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static FragmentBuilder_ builder() {
        return new FragmentBuilder_();
    }

    @Override
    @SuppressWarnings("unchecked")
    public<T >T getBean(Class<T> beanClass) {
        // Returns null for a class that was never stored. The cast is unchecked, so a wrong type
        // only fails where the result is used.
        return ((T) beans_.get(beanClass));
    }

    @Override
    public<T >void putBean(Class<T> beanClass, T bean) {
        // A second put for the same class replaces the first one.
        beans_.put(beanClass, bean);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        afterViews();
    }

    public static class FragmentBuilder_
        extends FragmentBuilder<com.valberex.architecture.component.vehicle.fragment.VehicleDataFragment_.FragmentBuilder_, VehicleDataFragment>
    {


        @Override
        public VehicleDataFragment build() {
            // Builds the subclass rather than the base fragment, so the injection in onCreate
            // takes place.
            VehicleDataFragment_ vehicleDataFragment_ = new VehicleDataFragment_();
            vehicleDataFragment_.setArguments(args);
            return vehicleDataFragment_;
        }

    }

}
