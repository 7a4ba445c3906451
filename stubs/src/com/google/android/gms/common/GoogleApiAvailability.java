// Stand-in for Google Play services' com.google.android.gms.common.GoogleApiAvailability
// (play-services-base is not in this build). The location API that it checks here is the
// LocationManager-backed FusedLocationProviderClient stand-in: it is available when the device
// has a location service, else the check fails with SERVICE_MISSING.
package com.google.android.gms.common;

import android.content.Context;
import android.location.LocationManager;

import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

public class GoogleApiAvailability {
    private static final GoogleApiAvailability instance = new GoogleApiAvailability();

    public static GoogleApiAvailability getInstance() {
        return instance;
    }

    public Task<Void> checkApiAvailability(FusedLocationProviderClient api) {
        Context context = api.getApplicationContext();
        if (!(context.getSystemService(Context.LOCATION_SERVICE) instanceof LocationManager)) {
            return Tasks.forException(new ApiException(new Status(ConnectionResult.SERVICE_MISSING, "Location API is not available on this device")));
        }
        return Tasks.forResult(null);
    }
}
