/*
 * Subclass that fills in the base fragment's fields and manages its view. onCreate installs its
 * own view notifier, runs init_ to fill fields from the activity and call afterInject, then
 * restores the previous notifier. It keeps the content view for id lookups and a map of beans, and
 * its builder creates configured instances.
 */
package com.valberex.architecture.component.bluetooth.bluetooth.scan.fragment;

import android.bluetooth.BluetoothManager;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.valberex.architecture.component.location.model.LocationServicesStateModel_;
import com.valberex.architecture.component.settings.model.UserUnitsModel_;
import com.valberex.architecture.component.shared.model.ModelListenerBinderImpl_;
import com.valberex.architecture.component.shared.topic.TopicHandlerImpl_;
import com.valberex.architecture.standinModels.BluetoothRadioStateModel_;
import com.valberex.architecture.standinModels.BluetoothScanStateModel_;
import com.valberex.architecture.standinModels.DeviceScanResultModel_;

import java.util.HashMap;
import java.util.Map;

import org.androidannotations.api.bean.BeanHolder;
import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class BluetoothDeviceListFragment_
        extends BluetoothDeviceListFragment
        implements BeanHolder, HasViews {

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    private View contentView_;
    private final Map<Class<?>, Object> beans_ = new HashMap<Class<?>, Object>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The own notifier is active only during init_ and super.onCreate, so anything that
        // registers during them attaches to this fragment, and the previous notifier is then put
        // back.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // Returns null before onCreateView and after onDestroyView.
        return (contentView_ == null) ? null : (T) contentView_.findViewById(id);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Cleared so that lookups after the view is destroyed return null.
        contentView_ = null;
    }

    private void init_(Bundle savedInstanceState) {
        // Uses getActivity, so this runs only from onCreate, while the fragment is attached.
        bluetoothManager = ((BluetoothManager) getActivity().getSystemService(Context.BLUETOOTH_SERVICE));
        // These three fields are not declared in BluetoothDeviceListFragment, so they are
        // inherited from its base class.
        modelListenerBinder = ModelListenerBinderImpl_.getInstance_(getActivity(), this);
        topicHandler = TopicHandlerImpl_.getInstance_(getActivity());
        userUnitsModel = UserUnitsModel_.getInstance_(getActivity());
        deviceScanResultModel = DeviceScanResultModel_.getInstance_(getActivity());
        bluetoothScanStateModel = BluetoothScanStateModel_.getInstance_(getActivity());
        bluetoothRadioStateModel = BluetoothRadioStateModel_.getInstance_(getActivity());
        locationServicesStateModel = LocationServicesStateModel_.getInstance_(getActivity());
        // Called last, so every field above is set before the base hook and the Firebase setup
        // run.
        afterInject();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Listeners are told after super.onViewCreated, so they find the view already in place.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static BluetoothDeviceListFragment_.FragmentBuilder_ builder() {
        return new BluetoothDeviceListFragment_.FragmentBuilder_();
    }

    @Override
    @SuppressWarnings("unchecked")
    public <T> T getBean(Class<T> beanName) {
        // The map is keyed by exact class, so a class that was never put returns null.
        return (T) beans_.get(beanName);
    }

    @Override
    public <T> void putBean(Class<T> beanName, T bean) {
        beans_.put(beanName, bean);
    }

    public static class FragmentBuilder_
            extends FragmentBuilder<BluetoothDeviceListFragment_.FragmentBuilder_, BluetoothDeviceListFragment> {

        @Override
        public BluetoothDeviceListFragment build() {
            // Always builds this subclass rather than the base class, so injection happens on
            // onCreate; args holds whatever was set on the builder.
            BluetoothDeviceListFragment_ fragment_ = new BluetoothDeviceListFragment_();
            fragment_.setArguments(args);
            return fragment_;
        }
    }
}
