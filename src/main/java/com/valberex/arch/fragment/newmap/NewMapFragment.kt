/*
 * A Fragment that links a NewMapView map widget to a NewMapViewModel. Map callbacks, button clicks
 * and topic messages become events pushed to the view model, and the view model's state and
 * one-off view actions are drawn back onto the map and the views around it. The dependency and
 * view fields are lateinit and assigned from outside: afterInject subscribes to topics, and
 * afterViews wires the map, listeners and observers, so each throws if called before those fields
 * are set. onDestroyView undoes the registrations, tears down the map, and drops the progress
 * dialog and the host Listener. The host Listener receives map selections, supplies routes on
 * request and is told when the map ends navigation.
 */
package com.valberex.arch.fragment.newmap

import android.app.ProgressDialog
import android.content.Context
import android.text.SpannableString
import android.text.method.LinkMovementMethod
import android.text.util.Linkify
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.widget.AppCompatImageButton
import androidx.fragment.app.Fragment
import androidx.lifecycle.coroutineScope
import com.valberex.arch.component.CoMapboxNavigation
import com.valberex.arch.simulateNavigation
import com.valberex.arch.view.NewMapView
import com.valberex.arch.view.NewMapViewListener
import com.valberex.arch.view.PointAnnotationListener
import com.valberex.arch.view.showProgressDialog
import com.valberex.arch.view.showRequestErrorToast
import com.valberex.architecture.Utils
import com.valberex.architecture.component.navigation.routecalculator.RouteDetails
import com.valberex.architecture.component.shared.LatLng
import com.valberex.architecture.component.shared.topic.Topic
import com.valberex.architecture.component.shared.topic.TopicHandler
import com.valberex.architecture.component.shared.topic.TopicListener
import com.valberex.architecture.view.BaseView
import com.valberex.blix.R
import com.mapbox.geojson.Point
import com.mapbox.navigation.base.trip.model.RouteProgress
import com.mapbox.navigation.ui.maneuver.model.Maneuver
import java.util.Date
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.launch

open class NewMapFragment : Fragment() {

    companion object {
        const val TAG = "com.valberex.arch.fragment"

        /**
         * Marker ids for the map view. The two pins are added and removed independently by id, and
         * VEHICLE_PIN_ID is also the key read from the visibility map.
         */
        private const val DESTINATION_PIN_ID = 100L
        private const val VEHICLE_PIN_ID = 200L
    }

    lateinit var topicHandler: TopicHandler

    lateinit var newMapViewModel: NewMapViewModel

    lateinit var coMapboxNavigation: CoMapboxNavigation

    /**
     * Nullable so that callbacks arriving before setListener or after onDestroyView are dropped by
     * the safe calls.
     */
    private var listener: Listener? = null

    /**
     * Host callbacks. requestRoutes is called synchronously while a FetchRoutes action is handled,
     * so it runs on the collecting coroutine.
     */
    interface Listener {

        fun navigationEndedByMap()

        fun onLocationSelectedOnMap(latLng: LatLng)

        fun requestRoutes(): List<RouteDetails>
    }

    lateinit var mapViewHolder: NewMapView
    lateinit var bRefreshVehicle: AppCompatImageButton
    lateinit var tvVehicleLatestUpdate: TextView
    lateinit var vehicleUpdateLayout: LinearLayout
    lateinit var bClose: AppCompatImageButton

    private var progressDialog: ProgressDialog? = null

    /**
     * Turns each map view callback into one view model event. onLocationClicked is the exception:
     * it goes straight to the host as a LatLng, with latitude taken first from the Point.
     */
    private val mapListener = object : NewMapViewListener {

        override fun onLocationClicked(point: Point) {
            listener?.onLocationSelectedOnMap(LatLng(point.latitude(), point.longitude()))
        }

        override fun navigationComplete() {
            newMapViewModel.pushEvent(NavigationComplete)
        }

        override fun reportNavigationProgressData(routeProgress: RouteProgress, maneuvers: List<Maneuver>?) {
            newMapViewModel.pushEvent(ReportNavigationProgressData(routeProgress, maneuvers))
        }

        override fun onRouteHighlighted() {
            newMapViewModel.pushEvent(OnHighlightedRouteDrawn)
        }

        override fun onNavigationEnded() {
            newMapViewModel.pushEvent(OnNavigationEnded)
        }

        override fun cameraFollowing() {
            newMapViewModel.pushEvent(CameraFollowing)
        }

        override fun cameraInIdle() {
            newMapViewModel.pushEvent(CameraInIdle)
        }
    }

    /**
     * Reports only the vehicle pin's visibility, and ignores any other ids in the map.
     */
    private val vehiclePointAnnotationListener = object : PointAnnotationListener {
        // The entry is null when the vehicle id is missing from the map, and is passed on as
        // null.
        override fun annotationVisibleOnCameraChanged(idsAndVisibilitiesMap: Map<Long, Boolean>) {
            newMapViewModel.pushEvent(
                VehicleVisibleOnCameraChanged(
                    idsAndVisibilitiesMap[VEHICLE_PIN_ID]
                )
            )
        }

    }

    /**
     * Topic listeners are kept as fields so that the same instances can be passed to unsubscribe
     * in onDestroyView.
     */
    private val followClickedWhileFollowingTopicHandler = TopicListener<Unit> {
        newMapViewModel.pushEvent(FollowClickedWhileFollowing)
    }

    private val followClickedTopicHandler = TopicListener<Unit> {
        newMapViewModel.pushEvent(FollowClicked)
    }

    private val routeHighlightedTopicListener = TopicListener<Int> {
        newMapViewModel.pushEvent(RouteHighLighted(it))
    }

    /**
     * Uses viewLifecycleOwner through setupObservers, which throws when the fragment has no view,
     * so call this only after the view and the lateinit views exist.
     */
    fun afterViews() {
        mapViewHolder.setupMapboxNavigation(coMapboxNavigation, simulateNavigation)
        setupListeners()
        setupObservers()
    }

    private fun setupListeners() {
        mapViewHolder.setMapViewListener(mapListener)
        mapViewHolder.setVehiclePointAnnotationListener(vehiclePointAnnotationListener)
        bRefreshVehicle.setOnClickListener {
            newMapViewModel.pushEvent(RefreshVehicleClicked)
        }
        bClose.setOnClickListener {
            newMapViewModel.pushEvent(CloseVehicleAreaClicked)
        }
    }

    private fun setupObservers() {
        // Both flows are collected as children of one coroutine tied to the view's lifecycle, so
        // collection stops when the fragment's view is destroyed.
        viewLifecycleOwner.lifecycle.coroutineScope.launch {
            // Each emitted state is applied in full: map style, vehicle marker, update label and
            // progress dialog are set every time, not only when they change.
            newMapViewModel.state.onEach { newMapState ->
                if (newMapState.isMap3D) {
                    mapViewHolder.setMapStyle3D()
                } else {
                    mapViewHolder.setMapStyle2D()
                }

                // The vehicle marker is shown only when both location and timestamp are present.
                // If either is missing, the marker is removed and the last update text is left as
                // it was.
                if (newMapState.vehicleLocation == null || newMapState.vehicleLastUpdateTimestamp == null) {
                    mapViewHolder.removeMarkerFromLayout(VEHICLE_PIN_ID)
                } else {
                    // Point.fromLngLat takes longitude first, so the LatLng fields are passed in
                    // swapped order.
                    val point = Point.fromLngLat(
                        newMapState.vehicleLocation.longitude,
                        newMapState.vehicleLocation.latitude
                    )
                    mapViewHolder.showMarkerOnLayout(
                        point,
                        VEHICLE_PIN_ID,
                        R.drawable.ic_vehicle_location_light_mode,
                        1.0
                    )
                    // The timestamp goes to Date(Long), so it is read as milliseconds since the
                    // epoch.
                    tvVehicleLatestUpdate.text = Utils.getOurCoolTimeString(
                        requireContext(),
                        Date(newMapState.vehicleLastUpdateTimestamp)
                    )
                }

                vehicleUpdateLayout.visibility =
                    if (newMapState.showVehicleLastUpdate) View.VISIBLE else View.GONE

                // Handled as a transition. A dialog is created only if one is requested and none
                // is open, and it is dismissed only if it is no longer requested and one exists.
                // Repeated states with the same flag therefore never stack dialogs.
                if (newMapState.showProgressDialog && progressDialog == null) {
                    progressDialog =
                        showProgressDialog(requireContext(), R.string.text_locating_vehicle)
                } else if (!newMapState.showProgressDialog && progressDialog != null) {
                    progressDialog?.dismiss()
                    progressDialog = null
                }
            }.launchIn(this)

            // Every action is handled as emitted, including one equal to the action before it.
            newMapViewModel.viewActions.onEach { viewAction ->
                when (viewAction) {
                    is ClearAllRoutes -> {
                        mapViewHolder.clearAllRoutes()
                    }

                    is EndNavigation -> mapViewHolder.endNavigation()
                    is HideDestinationPin -> mapViewHolder.removeMarkerFromLayout(
                        DESTINATION_PIN_ID
                    )

                    is FetchRoutes -> {
                        // With no listener set, no RoutesFetched event is pushed at all. An empty
                        // list is still pushed, and the action's id travels back with the routes.
                        listener?.requestRoutes()?.let {
                            newMapViewModel.pushEvent(
                                RoutesFetched(it, viewAction.id)
                            )
                        }
                    }

                    is MoveCameraTo -> mapViewHolder.moveCameraTo(
                        Point.fromLngLat(
                            viewAction.latLng.longitude,
                            viewAction.latLng.latitude
                        )
                    )

                    is LocationChanged -> mapViewHolder.updateCurrentLocationPuckLocation(viewAction.location)
                    is NotifyLocationModuleNotInstalled -> notifyLocationModuleNotInstalled(
                        requireContext()
                    )

                    is ResetCameraToOverview -> mapViewHolder.resetCameraToOverview()
                    is SetCameraToFollowing -> mapViewHolder.setFollowLocation()
                    is SetCameraToOverview -> mapViewHolder.setDontFollowLocation()
                    is ShowDestinationPin -> mapViewHolder.showMarkerOnLayout(
                        Point.fromLngLat(
                            viewAction.destination.longitude,
                            viewAction.destination.latitude
                        ),
                        DESTINATION_PIN_ID,
                        com.valberex.architecture.R.drawable.nav_finish_flag,
                        2.0
                    )

                    is ShowRequestErrorToast -> showRequestErrorToast(
                        requireContext(),
                        viewAction.requestError,
                        viewAction.volleyError
                    )

                    is StartNavigation -> mapViewHolder.startNavigation()
                    is ZoomToRoute -> mapViewHolder.zoomToRoute()
                    is HighlightRoutes -> mapViewHolder.highlightRoutes(viewAction.routeDetails)
                    is NavigationEndedByMap -> listener?.navigationEndedByMap()
                }
            }.launchIn(this)
        }
    }

    /**
     * The map view is started and stopped together with the fragment.
     */
    override fun onStart() {
        super.onStart()
        mapViewHolder.onStart()
    }

    /**
     * Subscribes the three topic listeners. They are removed in onDestroyView, so a later view
     * needs this to run again before topic events reach the view model.
     */
    fun afterInject() {
        topicHandler.subscribe(
            Topic.FOLLOW_CLICKED,
            followClickedTopicHandler
        )
        topicHandler.subscribe(
            Topic.FOLLOW_CLICKED_WHILE_FOLLOWING,
            followClickedWhileFollowingTopicHandler
        )
        topicHandler.subscribe(
            Topic.ROUTE_HIGHLIGHTED,
            routeHighlightedTopicListener
        )
    }

    override fun onStop() {
        super.onStop()
        mapViewHolder.onStop()
    }

    /**
     * Releases everything registered for this view: map and annotation listeners, topic
     * subscriptions, the map itself and any open dialog. The host Listener is cleared too, so
     * setListener must be called again after the view is recreated.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        mapViewHolder.removeListener(mapListener)
        mapViewHolder.removeVehiclePointAnnotationListener(vehiclePointAnnotationListener)
        topicHandler.unsubscribe(followClickedTopicHandler)
        topicHandler.unsubscribe(followClickedWhileFollowingTopicHandler)
        topicHandler.unsubscribe(routeHighlightedTopicListener)
        mapViewHolder.onDestroy()
        progressDialog?.let {
            it.dismiss()
            progressDialog = null
        }
        listener = null
    }

    /**
     * Entry point for the host, which reaches the view model as a FindVehicleClicked event.
     */
    fun showVehicleLocation() {
        newMapViewModel.pushEvent(FindVehicleClicked)
    }

    /**
     * The positive button opens the location_not_available_url resource. The negative button has
     * an empty handler, so it only closes the dialog. Tapping outside also closes it, because the
     * dialog is cancelable.
     */
    internal fun notifyLocationModuleNotInstalled(context: Context) {
        val dialogBuilder = AlertDialog.Builder(context)
            .setPositiveButton(
                R.string.btn_open_link
            ) { _, _ ->
                Utils.openUrl(
                    context,
                    context.getString(R.string.location_not_available_url)
                )
            }
            .setNegativeButton(
                R.string.btn_cancel
            ) { _, _ -> }
            .setView(getLocationNotAvailableDialogTextView(requireContext()))
        dialogBuilder.setCancelable(true)
        BaseView.styleAndShowDialog(
            context, dialogBuilder,
            context.getString(R.string.title_location_unavailable)
        )
    }

    /**
     * Builds the dialog body, with the same URL inserted as a format argument into the message.
     * Linkify marks web URLs as link spans, and LinkMovementMethod makes those spans respond to
     * taps. The bottom padding is zero.
     */
    private fun getLocationNotAvailableDialogTextView(context: Context): TextView {
        val textView = TextView(context)
        val spannableString =
            SpannableString(
                context.getString(
                    R.string.text_gps_not_available,
                    context.getString(R.string.location_not_available_url)
                )
            )
        Linkify.addLinks(spannableString, Linkify.WEB_URLS)
        textView.text = spannableString
        textView.movementMethod = LinkMovementMethod.getInstance()
        val paddingInPx =
            context.resources.getDimension(R.dimen.dialog_padding).toInt()
        textView.setPadding(paddingInPx, paddingInPx, paddingInPx, 0)
        return textView
    }

    /**
     * Replaces any earlier listener. Only one host receives callbacks at a time.
     */
    fun setListener(listener: Listener) {
        this.listener = listener
    }
}
