/*
 * Subclass of VehiclePairingFragment that fills the parent's fields before the parent's onCreate
 * runs. It copies chipId, address and bluetoothName from the argument bundle, gets the Bluetooth
 * system service and fetches shared model and helper instances through the activity, then calls
 * afterInject. It keeps the inflated root view so that internalFindViewById can search it, and
 * clears that view when the view is destroyed. Instances come from builder(), which stores the
 * three strings in the arguments bundle that init_ later reads.
 */
package com.valberex.architecture.component.vehicle.fragment;

import android.bluetooth.BluetoothManager;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.valberex.architecture.component.network.HeaderHelper_;
import com.valberex.architecture.component.network.model.UserApiContextModel_;
import com.valberex.architecture.component.network.network.VolleyHandler_;
import com.valberex.architecture.component.settings.model.UserUnitsModel_;
import com.valberex.architecture.component.shared.model.ModelListenerBinderImpl_;
import com.valberex.architecture.component.shared.topic.TopicHandlerImpl_;
import com.valberex.architecture.component.user.repository.model.UserVehicleModel_;

import java.util.HashMap;
import java.util.Map;

import org.androidannotations.api.bean.BeanHolder;
import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class VehiclePairingFragment_
    extends VehiclePairingFragment
    implements BeanHolder, HasViews {

    /**
     * These are the bundle keys. The builder's setters write the same literal strings, so renaming
     * a key means changing both places.
     */
    public final static String CHIP_ID_ARG = "chipId";
    public final static String ADDRESS_ARG = "address";
    public final static String BLUETOOTH_NAME_ARG = "bluetoothName";

    /**
     * This notifier is installed as the current one during onCreate and is fired from
     * onViewCreated once the view exists.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    /**
     * Beans are stored by class through putBean, and getBean returns null for a class that was
     * never put.
     */
    private final Map<Class<?>, Object> beans_ = new HashMap<Class<?>, Object>();
    private View contentView_;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The previous global notifier is saved and restored after super.onCreate, so
        // registrations made during init_ and the parent's onCreate go to this fragment's
        // notifier.
        OnViewChangedNotifier previousNotifier_ = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        // Injection runs before super.onCreate so that the parent's onCreate can already use the
        // arguments and injected fields.
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier_);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // Before onCreateView or after onDestroyView there is no view, so lookups return null
        // instead of throwing.
        if (contentView_ == null) {
            return null;
        }
        return (T) contentView_.findViewById(id);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        this.contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Dropping the reference avoids holding a destroyed view, and later lookups return null.
        this.contentView_ = null;
    }

    private void init_(Bundle savedInstanceState) {
        injectFragmentArguments_();
        bluetoothManager = ((BluetoothManager) getActivity().getSystemService(Context.BLUETOOTH_SERVICE));
        modelListenerBinder = ModelListenerBinderImpl_.getInstance_(getActivity(), this);
        topicHandler = TopicHandlerImpl_.getInstance_(getActivity());
        userUnitsModel = UserUnitsModel_.getInstance_(getActivity());
        volleyHandler = VolleyHandler_.getInstance_(getActivity());
        headerHelper = HeaderHelper_.getInstance_(getActivity());
        userApiContextModel = UserApiContextModel_.getInstance_(getActivity());
        userVehicleModel = UserVehicleModel_.getInstance_(getActivity());
        // afterInject runs last so it sees every field set above.
        afterInject();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // This fires after the parent's setup, so listeners on this notifier can look up views
        // through the now-set contentView_.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static VehiclePairingFragment_.FragmentBuilder_ builder() {
        return new VehiclePairingFragment_.FragmentBuilder_();
    }

    @SuppressWarnings("unchecked")
    public <T> T getBean(Class<T> beanClazz) {
        return ((T) beans_.get(beanClazz));
    }

    @Override
    public <T> void putBean(Class<T> beanClazz, T bean) {
        beans_.put(beanClazz, bean);
    }

    private void injectFragmentArguments_() {
        Bundle args = getArguments();
        if (args!= null) {
            // A field is set only when its key is present, so a missing key keeps the field's
            // current value. A key stored with a null value assigns null.
            if (args.containsKey(CHIP_ID_ARG)) {
                chipId = args.getString(CHIP_ID_ARG);
            }
            if (args.containsKey(ADDRESS_ARG)) {
                address = args.getString(ADDRESS_ARG);
            }
            if (args.containsKey(BLUETOOTH_NAME_ARG)) {
                bluetoothName = args.getString(BLUETOOTH_NAME_ARG);
            }
        }
    }

    public static class FragmentBuilder_
        extends FragmentBuilder<FragmentBuilder_, VehiclePairingFragment> {


        @Override
        public VehiclePairingFragment build() {
            VehiclePairingFragment_ fragment_ = new VehiclePairingFragment_();
            // args is the bundle from FragmentBuilder that the setters below fill in.
            fragment_.setArguments(args);
            return fragment_;
        }

        public VehiclePairingFragment_.FragmentBuilder_ chipId(String chipId) {
            args.putString("chipId", chipId);
            return this;
        }

        public VehiclePairingFragment_.FragmentBuilder_ address(String address) {
            args.putString("address", address);
            return this;
        }

        public VehiclePairingFragment_.FragmentBuilder_ bluetoothName(String bluetoothName) {
            args.putString("bluetoothName", bluetoothName);
            return this;
        }



    }

}
