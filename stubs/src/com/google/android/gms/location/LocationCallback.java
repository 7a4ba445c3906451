// Stand-in for Google Play services' com.google.android.gms.location.LocationCallback: receives
// the fixes of a FusedLocationProviderClient request.
package com.google.android.gms.location;

public abstract class LocationCallback {
    public void onLocationResult(LocationResult locationResult) {
    }
}
