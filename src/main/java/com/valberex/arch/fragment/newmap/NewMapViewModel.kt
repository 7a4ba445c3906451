/*
 * Drives a map screen by turning changes in shared location, follow-mode, navigation,
 * trip-recording and route-destination models into NewMapEvent values that all pass through
 * pushEvent. pushEvent is the single dispatcher: it replaces the NewMapState held in a StateFlow
 * with modified copies and emits one-shot NewMapViewAction values (camera moves, pins, routes,
 * navigation start and end) for the view to carry out. Some events also write back into shared
 * models such as followLocationModel, arriveModel, nextTurnInfoModel and navigationInfoModel.
 * Every lateinit model must be assigned before afterInject registers the binders, and onCleared
 * removes the same registrations.
 */
package com.valberex.arch.fragment.newmap

import androidx.lifecycle.viewModelScope

import com.valberex.arch.CoViewModel
import com.valberex.arch.usecase.RequestVehicleLocationUseCase
import com.valberex.architecture.component.bluetooth.data.VehicleLocation
import com.valberex.architecture.component.location.model.LocationModel
import com.valberex.architecture.component.map.model.FollowLocationModel
import com.valberex.architecture.component.navigation.info.fragment.ArriveModel
import com.valberex.architecture.component.navigation.model.NavigationInfoModel
import com.valberex.architecture.component.navigation.model.NavigationStateModel
import com.valberex.architecture.component.navigation.model.NextTurnInfoModel
import com.valberex.architecture.component.navigation.model.RouteCalculationDestinationModel
import com.valberex.architecture.component.navigation.routecalculator.RouteDetails
import com.valberex.architecture.component.shared.LatLng
import com.valberex.architecture.component.shared.observable.ObservableListener
import com.valberex.architecture.component.triprecording.model.TripRecordingStateModel
import com.mapbox.navigation.base.trip.model.RouteProgress
import com.mapbox.navigation.ui.maneuver.model.Maneuver

import kotlin.reflect.KClass

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow

import timber.log.Timber

open class NewMapViewModel : CoViewModel<NewMapState, NewMapEvent, NewMapViewAction>(){

    /**
     * All of these are read by the binders and by pushEvent, so touching any of them before
     * assignment throws UninitializedPropertyAccessException.
     */
    lateinit var locationModel: LocationModel
    lateinit var followLocationModel: FollowLocationModel
    lateinit var tripRecordingStateModel: TripRecordingStateModel
    lateinit var navigationStateModel: NavigationStateModel
    lateinit var nextTurnInfoModel: NextTurnInfoModel
    lateinit var navigationInfoModel: NavigationInfoModel
    lateinit var arriveModel: ArriveModel
    lateinit var routeCalculationDestinationModel: RouteCalculationDestinationModel
    lateinit var requestVehicleLocationUseCase: RequestVehicleLocationUseCase

    /**
     * Emitted actions are delivered to current collectors only and are not replayed to new
     * collectors.
     */
    private val _viewActions = MutableSharedFlow<NewMapViewAction>()

    override val viewActions: Flow<NewMapViewAction> = _viewActions

    /**
     * State is never mutated in place; each change copies the current value with one or more
     * fields altered and assigns the copy back.
     */
    private val _state = MutableStateFlow(NewMapState())
    override val state: Flow<NewMapState> = _state

    init {
        enableLogging()
    }

    /**
     * Registered through addDependency rather than addListener, and forwards a location only when
     * the model reports data; the non-null assertion relies on that check.
     */
    private val locationBinder = ObservableListener {
        if(locationModel.isDataAvailable) {
            val location = locationModel.data!!
            pushEvent(LocationUpdated(location))
        }
    }

    private val followModeBinder = ObservableListener {
        followLocationModel.data?.let {
            pushEvent(FollowModeChanged(it))
        }
    }
    /**
     * Registered on both the navigation and trip-recording models, so a change in either
     * recomputes the flag; for example navigation on and recording off gives true.
     */
    private val mapStyleBinder = ObservableListener {
        val dark = navigationStateModel.data || tripRecordingStateModel.data
        pushEvent(Map3DStyleChanged(dark))
    }
    /**
     * Routes model-driven navigation changes through the same events as the start and stop clicks,
     * so both paths emit the same view actions.
     */
    private val navigationStateBinder = ObservableListener {
        if(navigationStateModel.isDataAvailable) {
            if(navigationStateModel.data!!) {
                pushEvent(StartNavigationClicked)
            } else {
                pushEvent(StopNavigationClicked)
            }
        }
    }
    /**
     * Sends null when no destination is available, which pushEvent turns into HideDestinationPin.
     */
    private val destinationPinBinder = ObservableListener {
        val destinationLatLng = if(routeCalculationDestinationModel.isDataAvailable) {
            routeCalculationDestinationModel.data
        } else {
            null
        }
        pushEvent(NewDestination(destinationLatLng))
    }

    /**
     * Shares its model with destinationPinBinder, so losing the destination both hides the pin and
     * clears the drawn routes.
     */
    private val routeCalcBinder = ObservableListener {
        if(!routeCalculationDestinationModel.isDataAvailable) {
            pushEvent(RoutesCleared)
        }
    }

    override val doNotLogEvents: Set<KClass<out NewMapEvent>> = setOf(
        LocationUpdated::class, VehicleVisibleOnCameraChanged::class)

    override val doNotLogActions: Set<KClass<out NewMapViewAction>> = setOf(
        LocationChanged::class)

    /**
     * Must run after injection; until it does, no model change reaches pushEvent.
     */
    fun afterInject() {
        Timber.d("Initialized")
        locationModel.addDependency(locationBinder)
        followLocationModel.addListener(followModeBinder)
        tripRecordingStateModel.addListener(mapStyleBinder)
        navigationStateModel.addListener(mapStyleBinder)
        navigationStateModel.addListener(navigationStateBinder)
        routeCalculationDestinationModel.addListener(destinationPinBinder)
        routeCalculationDestinationModel.addListener(routeCalcBinder)
    }

    /**
     * Base handling runs first. View actions are emitted from launched coroutines so this method
     * never suspends, while state updates take effect before it returns.
     */
    override fun pushEvent(event: NewMapEvent) {
        super.pushEvent(event)
        when(event) {
            is LocationUpdated -> {
                // Only the first location switches the camera to following; clearing
                // waitingForLocation leaves later updates emitting just LocationChanged.
                if(_state.value.waitingForLocation) {
                    setMapToFollowing(true)
                    _state.value = _state.value.copy(waitingForLocation = false)
                }
                viewModelScope.launch {
                    _viewActions.emit(LocationChanged(event.location))
                }
            }

            is FollowClickedWhileFollowing -> {
                // The camera ends in overview whether or not the state says it was following.
                if(_state.value.followLocation) {
                    viewModelScope.launch {
                        _viewActions.emit(SetCameraToOverview)
                    }
                }
                setMapToFollowing(false)
            }

            is FollowClicked -> {
                setMapToFollowing(true)
            }

            is CameraFollowing -> {
                // CameraFollowing and CameraInIdle are confirmations from the view; only these
                // change followLocation, whereas setMapToFollowing only requests a camera mode.
                confirmFollowing(true)
            }

            is CameraInIdle -> {
                confirmFollowing(false)
            }

            is RouteHighLighted -> {
                viewModelScope.launch {
                    _viewActions.emit(FetchRoutes(event.id))
                }
            }

            is StartNavigationClicked -> {
                viewModelScope.launch {
                    _viewActions.emit(StartNavigation)
                }
            }

            is StopNavigationClicked -> {
                viewModelScope.launch {
                    _viewActions.emit(EndNavigation)
                    // Runs inside the coroutine, so the arrival flag is reset only after
                    // EndNavigation has been emitted.
                    arriveModel.data = false
                }
            }

            is NavigationComplete -> arriveModel.data = true

            is VehicleVisibleOnCameraChanged -> {
                val visible = event.visible
                // A null visibility is ignored and the state is replaced only when the value
                // actually differs.
                if(visible != null && visible != _state.value.showVehicleLastUpdate) {
                    Timber.d(visible.toString())
                    _state.value = _state.value.copy(showVehicleLastUpdate = visible)
                }
            }

            is CloseVehicleAreaClicked -> removeVehicleData()

            is RefreshVehicleClicked,
            is FindVehicleClicked -> {
                requestVehicleLocation()
            }

            is ReportNavigationProgressData -> {
                reportNavigationProgressData(event.routeProgress, event.maneuvers)
            }

            is FollowModeChanged -> {
                setMapToFollowing(event.follow)
            }

            is Map3DStyleChanged -> {
                // The camera is repositioned only when the 3D flag flips, but the state is always
                // written and any shown vehicle is always cleared.
                if(_state.value.isMap3D != event.is3D) {
                    setCameraBy3D(event.is3D)
                }
                _state.value = _state.value.copy(isMap3D = event.is3D)
                removeVehicleData()
            }
            is NewDestination -> viewModelScope.launch {
                if(event.destination != null) {
                    _viewActions.emit(ShowDestinationPin(event.destination))
                } else {
                    _viewActions.emit(HideDestinationPin)
                }
            }

            is RoutesCleared -> {
                viewModelScope.launch {
                    _viewActions.emit(ClearAllRoutes)
                }
            }
            is OnHighlightedRouteDrawn -> {
                viewModelScope.launch {
                    _viewActions.emit(ZoomToRoute)
                }
            }

            is RoutesFetched -> {
                viewModelScope.launch {
                    // Reordering runs on Dispatchers.Default before the ordered list is emitted as
                    // HighlightRoutes.
                    val updatedList = getRouteDetailsWithIdFirst(event.routes, event.id)
                    _viewActions.emit(HighlightRoutes(updatedList))
                }
            }

            is OnNavigationEnded -> {
                // The map's end-of-navigation is forwarded only while the navigation model reports
                // active navigation.
                if(navigationStateModel.isDataAvailable && navigationStateModel.data!!) {
                    viewModelScope.launch {
                        _viewActions.emit(NavigationEndedByMap)
                    }
                }
            }
        }
    }

    // Returns a copy of the routes with the route of the given id moved to the front.
    private suspend fun getRouteDetailsWithIdFirst(routes: List<RouteDetails>, id: Int): List<RouteDetails> =
        withContext(Dispatchers.Default) {
            // Example: ids [3, 5, 7] with id 7 yields [7, 3, 5]; an id not present leaves a copy
            // in the original order.
            val updatedList = routes.toMutableList()
            val detailsWithSpecificId = updatedList.firstOrNull { it.id == id }
            detailsWithSpecificId?.let {
                updatedList.remove(it)
                updatedList.add(0, it)
            };
            updatedList
        }

    /**
     * Mirrors afterInject pair for pair; the binders are kept as fields so the same instances can
     * be removed here.
     */
    override fun onCleared() {
        super.onCleared()
        Timber.d("Called")
        locationModel.removeDependency(locationBinder)
        followLocationModel.removeListener(followModeBinder)
        tripRecordingStateModel.removeListener(mapStyleBinder)
        navigationStateModel.removeListener(mapStyleBinder)
        navigationStateModel.removeListener(navigationStateBinder)
        routeCalculationDestinationModel.removeListener(destinationPinBinder)
        routeCalculationDestinationModel.removeListener(routeCalcBinder)
    }

    /**
     * Going to 3D requests the following camera; leaving 3D emits ResetCameraToOverview, a
     * different action from SetCameraToOverview.
     */
    private fun setCameraBy3D(use3D: Boolean) {
        viewModelScope.launch {
            if(use3D) {
                _viewActions.emit(SetCameraToFollowing)
            } else {
                _viewActions.emit(ResetCameraToOverview)
            }
        }
    }

    private fun reportNavigationProgressData(routeProgress: RouteProgress, maneuvers: List<Maneuver>?) {
        // Takes the primary instruction of the first maneuver, or null when the list is null or
        // empty.
        val primary = maneuvers?.firstOrNull()?.primary
        // Remaining duration and distance are truncated toward zero when converted to Int.
        val timeRemaining = routeProgress.durationRemaining.toInt()
        val distanceRemaining = routeProgress.distanceRemaining.toInt()
        val stepModel =
            routeProgress.currentLegProgress?.currentStepProgress?.step
        stepModel?.let { step->
            val exitNumber = step.maneuver().exit() ?: 0
            val stepDistanceRemaining =
                routeProgress.currentLegProgress?.currentStepProgress?.distanceRemaining?.toInt()
            // Fraction of the current step already driven, as a percentage: 25 remaining on a
            // 100-long step gives (1 - 0.25) * 100 = 75.
            val stepDistanceTraveledPercentage =
                stepDistanceRemaining?.let { (1 - it / step.distance()) * 100 }?.toFloat()
            // Turn info is updated whenever a current step exists, but navigation info only when
            // the step's remaining distance is known; with no step neither model changes.
            nextTurnInfoModel.data = NextTurnInfoModel.Entity(primary, exitNumber)
            if (stepDistanceTraveledPercentage != null && stepDistanceRemaining != null) {
                navigationInfoModel.data = NavigationInfoModel.Entity(
                    stepDistanceTraveledPercentage,
                    timeRemaining,
                    distanceRemaining,
                    stepDistanceRemaining
                )
            }
        }
    }

    private fun setMapToFollowing(following: Boolean) {
        viewModelScope.launch {
            if(following) {
                _viewActions.emit(SetCameraToFollowing)
            } else {
                _viewActions.emit(SetCameraToOverview)
            }
        }
    }

    private fun confirmFollowing(following: Boolean) {
        Timber.d(following.toString())
        _state.value = _state.value.copy(followLocation = following)
        followLocationModel.data = following
    }

    private fun requestVehicleLocation() {
        // The progress flag is raised before the request and lowered after the success or failure
        // branch has emitted its action.
        _state.value = _state.value.copy(showProgressDialog = true)
        viewModelScope.launch {
            when(val result = requestVehicleLocationUseCase()) {
                is RequestVehicleLocationUseCase.Result.Success -> {
                    // A successful response with no location is reported to the view as the
                    // location module not being installed.
                    if(result.vehicleLocation == null) {
                        _viewActions.emit(NotifyLocationModuleNotInstalled)
                    } else {
                        setVehicleData(result.vehicleLocation)
                    }
                }
                is RequestVehicleLocationUseCase.Result.Failure -> {
                    // A missing volley error is sent as the literal text "null".
                    _viewActions.emit(ShowRequestErrorToast(
                        result.volleyError?.toString() ?: "null",
                        result.requestError
                    ))
                }
            }
            _state.value = _state.value.copy(showProgressDialog = false)
        }
    }

    private fun setVehicleData(vehicleLocation: VehicleLocation?) {
        if(vehicleLocation != null) {
            val vehicleLatLng = LatLng(vehicleLocation.lat, vehicleLocation.lng)
            // The camera recenters only the first time a vehicle is shown; later refreshes move
            // the marker data without moving the camera until removeVehicleData resets the flag.
            if(!_state.value.vehicleShownWithCamera) {
                viewModelScope.launch {
                    _viewActions.emit(SetCameraToOverview)
                    _viewActions.emit(MoveCameraTo(vehicleLatLng))
                }
            }
            _state.value = _state.value.copy(
                vehicleLocation = vehicleLatLng,
                vehicleLastUpdateTimestamp = vehicleLocation.timestamp,
                vehicleShownWithCamera = true)
        } else {
            removeVehicleData()
        }
    }

    /**
     * Clearing vehicleShownWithCamera here means the next successful request recenters the camera
     * on the vehicle again.
     */
    private fun removeVehicleData() {
        _state.value = _state.value.copy(
            vehicleLocation = null,
            vehicleLastUpdateTimestamp = null,
            showVehicleLastUpdate = false,
            vehicleShownWithCamera = false)
    }
}
