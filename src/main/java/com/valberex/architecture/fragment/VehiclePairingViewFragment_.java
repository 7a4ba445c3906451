/*
 * Extends VehiclePairingViewFragment with argument injection for its three fields, view lookup by
 * id and a per-instance bean map. builder() gathers chipId, address and bluetoothName in one
 * Bundle and sets it on a new instance. onCreate copies each present key into its field before the
 * parent's onCreate runs, so the parent already sees the values. The content view is held from
 * onCreateView until onDestroyView, and id lookups only work inside that span.
 */
package com.valberex.architecture.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.HashMap;
import java.util.Map;

import org.androidannotations.api.bean.BeanHolder;
import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class VehiclePairingViewFragment_
    extends VehiclePairingViewFragment
    implements HasViews, BeanHolder
{

    /**
     * The Fragment arg key for the {@code chipId} field.
     * @see #builder()
     */
    public final static String CHIP_ID_ARG = "chipId";
    /**
     * The Fragment arg key for the {@code address} field.
     * @see #builder()
     */
    public final static String ADDRESS_ARG = "address";
    /**
     * The Fragment arg key for the {@code bluetoothName} field.
     * @see #builder()
     */
    public final static String BLUETOOTH_NAME_ARG = "bluetoothName";
    /**
     * Null before onCreateView and after onDestroyView, and lookups then return null.
     */
    private View contentView_;
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    private final Map<Class<?> , Object> beans_ = new HashMap<Class<?> , Object> ();

    @Override
    public void onCreate(android.os.Bundle savedInstanceState) {
        // Installs this instance's notifier around init_ and the parent's onCreate, then restores
        // the previous one. Registrations made in that span land here and nowhere else.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    @SuppressWarnings({
        "unchecked",
        "TypeParameterUnusedInFormals"
    })
    public <T extends View> T internalFindViewById(int id) {
        if (contentView_ == null) {
            return null;
        }
        // The cast is unchecked, so asking for the wrong view type surfaces as a
        // ClassCastException where the result is used.
        return ((T) contentView_.findViewById(id));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Stores the pairing view the parent builds, which becomes the root for id lookups.
        this.contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        contentView_ = null;
    }

    private void init_(Bundle savedInstanceState) {
        injectFragmentArguments_();
    }

    @Override
    public void onViewCreated(final android.view.View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Notifies only after the parent's onViewCreated has run.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static VehiclePairingViewFragment_ .FragmentBuilder_ builder() {
        return new VehiclePairingViewFragment_ .FragmentBuilder_();
    }

    @SuppressWarnings("unchecked")
    @Override
    public<T >T getBean(Class<T> clazz) {
        // Returns null for a class never stored. A second putBean for the same class replaces the
        // first.
        return ((T) beans_.get(clazz));
    }

    @Override
    public<T >void putBean(Class<T> clazz, T bean) {
        beans_.put(clazz, bean);
    }

    private void injectFragmentArguments_() {
        Bundle args_ = this.getArguments();
        if (args_!= null) {
            // Each key is checked on its own. For example, a Bundle with only address set leaves
            // chipId and bluetoothName at their current values, null on a fresh instance.
            if (args_.containsKey(CHIP_ID_ARG)) {
                chipId = args_.getString(CHIP_ID_ARG);
            }
            if (args_.containsKey(ADDRESS_ARG)) {
                address = args_.getString(ADDRESS_ARG);
            }
            if (args_.containsKey(BLUETOOTH_NAME_ARG)) {
                bluetoothName = args_.getString(BLUETOOTH_NAME_ARG);
            }
        }
    }

    public static class FragmentBuilder_
        extends FragmentBuilder<VehiclePairingViewFragment_ .FragmentBuilder_, VehiclePairingViewFragment>
    {


        @Override
        public VehiclePairingViewFragment build() {
            VehiclePairingViewFragment_ fragment_ = new VehiclePairingViewFragment_();
            // The same Bundle that the setter methods filled becomes the fragment's arguments.
            fragment_.setArguments(args);
            return fragment_;
        }

        public VehiclePairingViewFragment_ .FragmentBuilder_ chipId(String chipId) {
            // Setters can be called in any order. Calling one twice keeps the last value, since
            // putString replaces the key.
            args.putString(CHIP_ID_ARG, chipId);
            return this;
        }

        public VehiclePairingViewFragment_ .FragmentBuilder_ address(String address) {
            args.putString(ADDRESS_ARG, address);
            return this;
        }

        public VehiclePairingViewFragment_ .FragmentBuilder_ bluetoothName(String bluetoothName) {
            args.putString(BLUETOOTH_NAME_ARG, bluetoothName);
            return this;
        }

    }

}
