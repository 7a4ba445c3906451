/*
 * Immutable pairing of an address text with its coordinates, as built from geocoder results.
 */
package com.valberex.architecture.component.navigation.domain;

import com.valberex.architecture.component.shared.LatLng;

public class MyAddress {

    private final String address;
    private final LatLng position;

    public MyAddress(String address, LatLng position) {
        this.address = address;
        this.position = position;
    }

    public String getAddress() {
        return address;
    }

    public LatLng getPosition() {
        return position;
    }

    @Override
    public String toString() {
        // Only the text is returned, so converting a list of these to strings shows the plain
        // addresses.
        return address;
    }
}
