/*
 * Turns a LatLng into a one-line address. Each request runs the platform Geocoder on its own
 * thread and joins the address lines of the first result. The text and the original point then go
 * back through a main-looper Handler.
 */
package com.valberex.architecture.component.navigation.reversegeocoder;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.os.Handler;
import android.os.Looper;

import com.valberex.architecture.Utils;
import com.valberex.architecture.component.shared.LatLng;

import java.io.IOException;
import java.util.List;
import java.util.Locale;

/**
 * Looks up the address of a point with the platform geocoder, off the main thread. The listener
 * is called on the main thread, and only when an address was found.
 */
public class GoogleReverseGeocoder {

    Context context;

    public interface AddressListener {
        void onAddressFound(String address, LatLng latLng);
    }

    public void requestAddress(final LatLng latLng, final AddressListener listener) {
        // Bound to the main looper, so the callback lands on the main thread whichever thread
        // calls requestAddress.
        final Handler mainHandler = new Handler(Looper.getMainLooper());
        new Thread(() -> {
            try {
                // Blocking lookup that returns at most one result.
                List<Address> addresses = new Geocoder(context, Locale.getDefault()).getFromLocation(latLng.latitude, latLng.longitude, 1);
                if (addresses == null || addresses.isEmpty()) {
                    return;
                }
                Address address = addresses.get(0);
                StringBuilder line = new StringBuilder();
                // The bound is inclusive: lines "A" and "B" give "A, B", and an address with no
                // lines gives an empty string.
                for (int i = 0; i <= address.getMaxAddressLineIndex(); i++) {
                    if (i > 0) {
                        line.append(", ");
                    }
                    line.append(address.getAddressLine(i));
                }
                final String text = line.toString();
                mainHandler.post(() -> listener.onAddressFound(text, latLng));
            } catch (IOException | IllegalArgumentException e) {
                Utils.loge("reverse geocoding failed " + e);
            }
        }).start();
    }
}
