package com.valberex.architecture.component.location

import android.app.Service
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.location.Location
import android.location.LocationManager
import android.os.Binder
import android.os.IBinder
import com.valberex.arch.component.NotificationComponent
import com.valberex.architecture.component.location.model.LocationModel
import com.valberex.architecture.component.shared.observable.ObservableListener
import com.valberex.architecture.component.triprecording.model.TripRecordingStateModel
import com.valberex.architecture.component.user.repository.model.UserModel
import timber.log.Timber

/**
 * notificationComponent is read in onCreate, so it must be assigned before this onCreate runs.
 * locationModel is guarded with isInitialized because a fix can arrive before it is set.
 */
open class LocationObserverService : Service() {

    protected lateinit var locationModel: LocationModel

    protected lateinit var userModel: UserModel

    protected lateinit var tripRecordingStateModel: TripRecordingStateModel

    protected lateinit var notificationComponent: NotificationComponent

    /**
     * Local Binder used to get this Service from bound clients.
     */
    private val localBinder = LocalBinder()

    private lateinit var locationClient: LocationClient

    /**
     * Used to monitor if [LocationClient] is requesting updates. Considering this service's lifecycle is
     * controlled by various clients, it is easier to avoid multiple listeners of [LocationClient] (and callbacks) by using this flag.
     */
    private var locationUpdatesOngoing = false

    private val userModelListener = ObservableListener {
        // When user is cleared, stop service.
        if (!userModel.isDataAvailable) {
            Timber.d("Called")
            stopSelf()
        }
    }

    override fun onCreate() {
        Timber.d("called")
        // New location client.
        locationClient =
            LocationClient(applicationContext).apply {
                // The listener is set before requesting updates, because a missing permission is
                // reported at once, inside requestUpdates.
                this.setNewLocationListener(locationClientEventsListener)
            }
        initiateLocationRequest()

        startForegroundAndNotify()

        val filter = IntentFilter(LocationManager.PROVIDERS_CHANGED_ACTION)
        filter.addAction("android.intent.action.PROVIDER_CHANGED")
    }

    /**
     * [UserModel] is injected after creation, so its listener can only be added afterwards.
     */
    fun afterInject() {
        userModel.addListener(userModelListener)
    }

    override fun onStartCommand(intent: Intent, flags: Int, startId: Int): Int {
        Timber.d("called")
        // The service is not recreated after its process is killed. It is restarted only by new
        // start or bind calls.
        return START_NOT_STICKY
    }

    override fun onDestroy() {
        super.onDestroy()
        Timber.d("called")
        clearAll()
        userModel.removeListener(userModelListener)
    }

    /**
     * Cleanup locations and notifications and stop foreground.
     */
    private fun clearAll() {
        locationClient.removeNewLocationListener(locationClientEventsListener)
        locationClient.cleanUp()

        notificationComponent.removeGroupNotification()
        stopForeground(true)
        locationUpdatesOngoing = false
    }

    override fun onBind(intent: Intent): IBinder? {
        Timber.d("called")
        // Whenever caller binds to this service and ongoing call is cancelled by [LocationClient.EventsListener.onLocationNotAvailable].
        if (!locationUpdatesOngoing) initiateLocationRequest()
        return localBinder
    }

    override fun onRebind(intent: Intent) {
        Timber.d("called")
        // If rebinding, so stopped listening, and LocationClient cleaned up before.
        if (!locationUpdatesOngoing) initiateLocationRequest()
        super.onRebind(intent)
    }

    override fun onUnbind(intent: Intent): Boolean {
        Timber.d("called")
        // When last client unbinds and trip recording is inactive.
        if (!tripRecordingStateModel.isDataAvailable || !tripRecordingStateModel.data!!) {
            locationClient.cleanUp()
            locationUpdatesOngoing = false
        }
        // Allows re-binding
        return true
    }

    /**
     * Create a notification and foreground.
     */
    private fun startForegroundAndNotify() {
        Timber.d("Called")
        notificationComponent.notifyAllNotifications(null, null, null)
        // Uses the same id for the whole service life. stopForeground(true) in clearAll removes
        // this notification.
        startForeground(100000, notificationComponent.createLocationNotification())
    }


    /**
     * Request updates from [LocationClient].
     */
    private fun initiateLocationRequest() {
        locationClient.removeNewLocationListener(locationClientEventsListener)
        locationClient.setNewLocationListener(locationClientEventsListener)
        // The flag is set before the request, so a failure reported at once or later resets it.
        // The failure callbacks reset it, so the next bind or rebind retries.
        locationUpdatesOngoing = true
        locationClient.requestUpdates()
    }

    /**
     * Return this service.
     */
    inner class LocalBinder : Binder() {
        val service: LocationObserverService
            get() = this@LocationObserverService
    }

    /**
     * Used to update [locationModel] when service receives new Location.
     */
    private val locationClientEventsListener = object : LocationClient.EventsListener {
        override fun onNewLocation(location: Location) {
            Timber.d("New location: $location")
            // A delivered fix proves updates are running, which restores the flag if a failure
            // callback had cleared it.
            locationUpdatesOngoing = true
            if (this@LocationObserverService::locationModel.isInitialized) {
                locationModel.setData(location)
            }
        }

        override fun onLocationNotAvailable() {
            locationUpdatesOngoing = false
            Timber.e("Location not available")
        }

        override fun onLocationNotEnabled() {
            locationUpdatesOngoing = false
            locationClient.cleanUp()
            val location = getSystemService(Context.LOCATION_SERVICE) as LocationManager
            // Any exception from the provider query counts as GPS disabled.
            val gpsEnabled = try {
                location.isProviderEnabled(LocationManager.GPS_PROVIDER)
            } catch (_: Exception) {
                false
            }
            // If location was disabled when service is bound, just clean up without requesting again.
            if (gpsEnabled) {
                // Requests again only when the GPS provider is on. Otherwise a later bind or
                // rebind restarts the requests.
                initiateLocationRequest()
            }
            Timber.e("Location not enabled in device.")
        }

        override fun onMissingGoogleServices() {
            locationUpdatesOngoing = false
            // clearAll also removes the notification and leaves foreground, but the service itself
            // keeps running until it is stopped or unbound.
            clearAll()
            Timber.e("Device is missing google services.")
        }

        override fun onMissingPermissions() {
            locationUpdatesOngoing = false
            clearAll()
            Timber.e("Lost location permissions. Couldn't remove updates")
        }
    }
}
