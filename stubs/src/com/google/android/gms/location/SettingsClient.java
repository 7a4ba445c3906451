// Stand-in for Google Play services' com.google.android.gms.location.SettingsClient: checks the
// device's location settings (Android's LocationManager) against what the requests need. A
// high-accuracy request needs the GPS provider enabled; any other needs GPS or network location.
// Location switched off (or a needed provider disabled) fails with a ResolvableApiException of
// status RESOLUTION_REQUIRED whose resolution opens the system's location settings screen; a
// device with no location provider at all fails with SETTINGS_CHANGE_UNAVAILABLE.
package com.google.android.gms.location;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;
import android.provider.Settings;

import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.common.api.ResolvableApiException;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

public class SettingsClient {
    private final Context context;

    SettingsClient(Context context) {
        this.context = context;
    }

    public Task<LocationSettingsResponse> checkLocationSettings(LocationSettingsRequest request) {
        LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        boolean hasGps = manager != null && manager.getAllProviders().contains(LocationManager.GPS_PROVIDER);
        boolean hasNetwork = manager != null && manager.getAllProviders().contains(LocationManager.NETWORK_PROVIDER);
        if (!hasGps && !hasNetwork) {
            return Tasks.forException(new ApiException(new Status(LocationSettingsStatusCodes.SETTINGS_CHANGE_UNAVAILABLE,
                    "Location settings can't be changed to meet the requirements")));
        }
        boolean locationOn = manager.isLocationEnabled();
        boolean gps = locationOn && hasGps && manager.isProviderEnabled(LocationManager.GPS_PROVIDER);
        boolean network = locationOn && hasNetwork && manager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
        boolean needsGps = false;
        for (LocationRequest locationRequest : request.getLocationRequests()) {
            needsGps |= locationRequest.getPriority() == LocationRequest.PRIORITY_HIGH_ACCURACY;
        }
        boolean satisfied = needsGps ? gps : (gps || network);
        if (!satisfied) {
            Intent settings = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
            PendingIntent resolution = PendingIntent.getActivity(context, 0, settings, PendingIntent.FLAG_IMMUTABLE);
            return Tasks.forException(new ResolvableApiException(new Status(LocationSettingsStatusCodes.RESOLUTION_REQUIRED,
                    "Location settings are not satisfied", resolution)));
        }
        return Tasks.forResult(new LocationSettingsResponse(gps, network));
    }
}
