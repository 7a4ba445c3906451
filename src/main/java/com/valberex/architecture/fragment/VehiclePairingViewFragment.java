/*
 * Hosts the vehicle pairing screen. It holds three string arguments, address, bluetoothName and
 * chipId, forwards all of them to a VehiclePairingFragment child, and wraps that child in a
 * VehiclePairingView_.
 */
package com.valberex.architecture.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.valberex.architecture.component.vehicle.fragment.VehiclePairingFragment;
import com.valberex.architecture.component.vehicle.fragment.VehiclePairingFragment_;
import com.valberex.architecture.view.vehiclepairing.VehiclePairingView_;

import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.FragmentArg;

@EFragment
public class VehiclePairingViewFragment extends SimpleViewFragment<VehiclePairingFragment>{

    private static final String VEHICLE_PAIRING_VIEW_FRAGMENT_TAG = "com.valberex.architecture.fragment.VehiclePairingViewFragment.VEHICLE_PAIRING_VIEW_FRAGMENT_TAG";

    @FragmentArg
    String address;

    @FragmentArg
    String bluetoothName;

    @FragmentArg
    String chipId;

    @Override
    protected VehiclePairingFragment createMainFragment() {
        // Forwards the three arguments unchanged. Any argument left unset reaches the child as
        // null, because each field stays null unless VehiclePairingViewFragment_'s onCreate fills
        // it first.
        return VehiclePairingFragment_.builder()
                .bluetoothName(bluetoothName)
                .address(address)
                .chipId(chipId)
                .build();
    }

    @Override
    protected String getMainFragmentTag() {
        // This fixed tag is the value the inherited getMainFragmentTag hook hands back.
        return VEHICLE_PAIRING_VIEW_FRAGMENT_TAG;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Wraps the inherited fragment field in the pairing view instead of inflating a layout.
        return VehiclePairingView_.build(getContext(), fragment);
    }
}
