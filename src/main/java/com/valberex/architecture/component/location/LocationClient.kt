package com.valberex.architecture.component.location

import android.Manifest
import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.content.ContextWrapper
import android.content.IntentSender
import android.content.pm.PackageManager
import android.location.Location
import androidx.core.app.ActivityCompat
import com.google.android.gms.common.GoogleApiAvailability
import com.google.android.gms.common.api.ApiException
import com.google.android.gms.common.api.ResolvableApiException
import com.google.android.gms.location.LocationCallback
import com.google.android.gms.location.LocationRequest
import com.google.android.gms.location.LocationResult
import com.google.android.gms.location.LocationServices
import com.google.android.gms.location.LocationSettingsRequest
import com.google.android.gms.location.LocationSettingsResponse
import com.google.android.gms.location.LocationSettingsStatusCodes
import com.google.android.gms.tasks.Task
import java.util.concurrent.TimeUnit
import timber.log.Timber

/**
 * Wrapper for FusedLocationProviderClient. Responsible for monitoring Google location services and notifying [EventsListener].
 * Sets location updates in given interval.
 *
 * Calling its [cleanUp] function will remove the location updates.
 */
class LocationClient(private val context: Context) {

    /**
     * Client used to check location settings on device.
     */
    private val settingsClient = LocationServices.getSettingsClient(context)

    /**
     *  FusedLocationProviderClient provides access to Android Location APIs.
     */
    private val fusedLocationProviderClient = LocationServices.getFusedLocationProviderClient(context)

    /**
     * LocationRequest is a data object that contains quality of service parameters for requests to the FusedLocationProviderApi.
     */
    private val locationRequest = LocationRequest.create().apply {
        // With these values, updates aim for 2000 ms apart, never closer than 1000 ms, and may be
        // batched for up to 3000 ms.
        interval = INTERVAL
        fastestInterval = FASTEST_INTERVAL
        priority = PRIORITY
        maxWaitTime = MAX_WAIT_TIME
    }

    /**
     * Called when location is updated or fails.
     */
    private var eventsListener: EventsListener? = null

    /**
     * Called when location is changed.
     */
    private val locationCallback = object : LocationCallback() {
        // A batched result can hold several fixes; only the newest is forwarded, and empty results
        // are ignored.
        override fun onLocationResult(locationResult: LocationResult) {
            super.onLocationResult(locationResult)
            Timber.d("LocationRes: $locationResult")
            if (locationResult.locations.isNotEmpty()) {
                eventsListener?.onNewLocation(locationResult.lastLocation)
            }
        }
    }

    /**
     * Order of checks: permission, Play services availability, device settings, last known
     * location, then continuous updates. A failure at any step stops the chain, and no updates are
     * started.
     */
    fun requestUpdates() {
        Timber.d("Called")

        // Only ACCESS_FINE_LOCATION is checked. This matches the high-accuracy priority and the
        // MissingPermission suppression below.
        if (ActivityCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION)
                != PackageManager.PERMISSION_GRANTED
        ) {
            eventsListener?.onMissingPermissions()
        }

        else {
            GoogleApiAvailability.getInstance()
                .checkApiAvailability(fusedLocationProviderClient)
                .addOnSuccessListener {
                    checkLocationSettings()
                        .addOnSuccessListener {
                            fusedLocationProviderClient.lastLocation
                                .addOnSuccessListener { location: Location? ->
                                    if (location != null) {
                                        eventsListener?.onNewLocation(location)
                                    }
                                    // Updates start even when there is no last known location.
                                    // Only a failed lastLocation task skips them.
                                    startLocationUpdates(locationCallback, locationRequest)
                                }
                                .addOnFailureListener {
                                    eventsListener?.onLocationNotAvailable()
                                }
                        }
                }
                .addOnFailureListener {
                    Timber.e("Missing Google services.")
                    eventsListener?.onMissingGoogleServices()
                }
        }
    }

    /**
     * Check if device location settings are adjusted to the required location request settings, and request to change them if not.
     */
    private fun checkLocationSettings(): Task<LocationSettingsResponse> {
        // Settings are checked against the same request used for the updates, so a pass here means
        // that request can be served.
        val builder = LocationSettingsRequest.Builder().addLocationRequest(locationRequest)
        return settingsClient.checkLocationSettings(builder.build())
            .addOnCompleteListener { task ->
                try {
                    // getResult rethrows the task failure as ApiException. RESOLUTION_REQUIRED
                    // then opens the system dialog, using request code 0.
                    task.getResult(ApiException::class.java)
                } catch (exception: ApiException) {
                    when (exception.statusCode) {
                        LocationSettingsStatusCodes.RESOLUTION_REQUIRED -> try {
                            // Show the dialog by calling startResolutionForResult().
                            val rae = exception as ResolvableApiException
                            // The dialog needs an Activity. With a non-Activity context, such as
                            // an application context, no dialog is shown.
                            getActivity(context)?.let {
                                rae.startResolutionForResult(it, 0)
                            }
                        } catch (sie: IntentSender.SendIntentException) {
                            // Ignore the error.
                        }
                    }
                }
            }
            .addOnFailureListener { e ->
                if (e is ResolvableApiException && e.statusCode != LocationSettingsStatusCodes.RESOLUTION_REQUIRED) {
                    // Location settings are not satisfied, but this can be fixed
                    // by showing the user a dialog.
                    getActivity(context)?.let {
                        e.startResolutionForResult(it, 0)
                    }
                }
                Timber.e("Location settings failure.")
                // The listener is told here whether or not a resolution dialog was opened.
                eventsListener?.onLocationNotEnabled()
            }
    }

    /**
     * Request location updates from Fused Location Provider Client.
     */
    @SuppressLint("MissingPermission") // checked earlier in requestUpdates
    private fun startLocationUpdates(
        locationCallback: LocationCallback,
        locationRequest: LocationRequest
    ): Task<Void> {
        Timber.d("Called")

        // A null Looper delivers callbacks on the calling thread's Looper. This runs inside a Task
        // success listener, which by default runs on the main thread.
        return fusedLocationProviderClient
            .requestLocationUpdates(
                locationRequest,
                locationCallback,
                null
            )
            .addOnFailureListener {
                eventsListener?.onLocationNotAvailable()
            }
    }

    /**
     * Clears the listener only if it is the one currently set, so a late remove cannot detach a
     * newer listener.
     */
    fun removeNewLocationListener(eventsListener: EventsListener) {
        if (this.eventsListener == eventsListener) {
            this.eventsListener = null
        }
    }

    fun setNewLocationListener(eventsListener: EventsListener) {
        this.eventsListener = eventsListener
    }

    /**
     * Removes only the updates for locationCallback and leaves the listener in place, so
     * requestUpdates can restart updates later.
     */
    fun cleanUp() {
        // It is a good practice to remove location requests when the activity is in a paused or
        // stopped state. Doing so helps battery performance and is especially
        // recommended in applications that request frequent location updates.
        fusedLocationProviderClient.removeLocationUpdates(locationCallback)
    }

    /**
     * Shortcut method to find activity from given context.
     *
     * @param context To find given context's activity.
     *
     * @return Activity from given context.
     */
    private fun getActivity(context: Context?): Activity? {
        // Unwraps ContextWrapper layers until an Activity is found. Contexts that are not wrappers
        // give null.
        if (context == null) {
            return null
        } else if (context is ContextWrapper) {
            return if (context is Activity) {
                context
            } else {
                getActivity((context as ContextWrapper).baseContext)
            }
        }

        return null
    }

    interface EventsListener {
        fun onNewLocation(location: Location)
        fun onLocationNotAvailable()
        fun onLocationNotEnabled()
        fun onMissingPermissions()
        fun onMissingGoogleServices()
    }

    companion object {
        /**
         * The desired interval for location updates. Inexact. Updates may be more or less frequent.
         */
        @JvmField
        val INTERVAL = TimeUnit.SECONDS.toMillis(2)

        /**
         * The fastest rate for active location updates. Updates will never be more frequent
         * than this value.
         */
        @JvmField
        val FASTEST_INTERVAL = TimeUnit.SECONDS.toMillis(1)

        /**
         * The priority to use for location updates: high accuracy.
         */
        const val PRIORITY = LocationRequest.PRIORITY_HIGH_ACCURACY

        /**
         * Maximum wait time for location updates.
         */
        @JvmField
        val MAX_WAIT_TIME = TimeUnit.SECONDS.toMillis(3)
    }
}
