/*
 * Drives a firmware update screen: events from the view and from the CMBTWrapper DFU listener
 * enter through pushEvent, which updates a single FirmwareUpdateState flow and sends one-shot
 * actions such as closing, restarting or showing a dialog. The four lateinit collaborators must be
 * set before afterInject, whose event chooses between a fresh update, which installs the DFU
 * listener and shows the idle screen, and a resumed one, which watches afterUpdateWaitModel for
 * completion. While the in-progress view is shown, a coroutine advances a reassurance text index
 * every REASSURANCE_DELAY milliseconds. release detaches the listener and bindings and stops that
 * coroutine.
 */
package com.valberex.arch.fragment

import androidx.lifecycle.viewModelScope
import com.valberex.arch.CoViewModel
import com.valberex.architecture.Utils
import com.valberex.architecture.cmbtWrapper.CMBTWrapper
import com.valberex.architecture.component.menu.fragment.AfterUpdateWaitModel
import com.valberex.architecture.component.shared.model.ModelListenerBinderImpl
import com.valberex.architecture.component.user.repository.model.UserVehicleModel
import kotlinx.coroutines.Job
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.receiveAsFlow
import kotlinx.coroutines.launch

open class FirmwareUpdateViewModel : CoViewModel<FirmwareUpdateState, FirmwareUpdateEvent, FirmwareUpdateAction>() {

    override val viewActions: Flow<FirmwareUpdateAction>
        get() = _viewActions.receiveAsFlow()
    /**
     * Buffered one-shot actions: each action is delivered once, and actions sent while no view
     * collects are held until the next collector.
     */
    private val _viewActions = Channel<FirmwareUpdateAction>(Channel.BUFFERED)

    override val state: Flow<FirmwareUpdateState>
        get() = _state
    /**
     * Starts from the default FirmwareUpdateState; every set* method below copies the current
     * value and sets the four show flags so that exactly one of them is true.
     */
    private val _state = MutableStateFlow(FirmwareUpdateState())

    init {
        enableLogging()
    }

    /**
     * Must be assigned before afterInject is called, since the event it pushes reads
     * afterUpdateWaitModel and, through setupNewUpdate, cmbtWrapper and userVehicleModel.
     */
    lateinit var cmbtWrapper: CMBTWrapper
    lateinit var afterUpdateWaitModel: AfterUpdateWaitModel
    lateinit var simpleModelListenerBinder: ModelListenerBinderImpl
    lateinit var userVehicleModel: UserVehicleModel

    /**
     * Grows by one on each reassurance tick and is not reset by state changes, so a restarted
     * cycle continues from the last value; the first tick of a fresh view model emits 1.
     */
    private var currentReassuranceStringIndex = 0
    private var reassuranceJob: Job? = null
    /**
     * Holds the message from the latest onError callback so that a following onUpdateFailed can
     * show it; it stays null if a failure arrives with no error before it.
     */
    private var lastUpdateError: String? = null

    fun afterInject() {
        pushEvent(UpdateFragmentAfterInject)
    }

    /**
     * The activity holds this view model as a bean, not through a ViewModelStore, so onCleared
     * never runs on its own; the activity calls release when it is destroyed.
     */
    fun release() {
        stopReassuranceTextCycle()
        // The isInitialized checks let release run even if injection never happened, where reading
        // an unset lateinit field would throw.
        if (::cmbtWrapper.isInitialized) cmbtWrapper.removeDfuListener()
        if (::simpleModelListenerBinder.isInitialized) simpleModelListenerBinder.removeAllBindings()
    }

    override fun onCleared() {
        // Delegates to release so the same cleanup runs whether or not a ViewModelStore owns this
        // instance.
        release()
        super.onCleared()
    }

    private fun setupNewUpdate() {
        setUpdateIdle()

        // Each callback becomes an event handled by pushEvent like any other, except completion,
        // which sets the complete state directly.
        cmbtWrapper.setDfuListener(object : CMBTWrapper.DfuProgressListener {
            override fun onUpdateInProgress() {
                pushEvent(FirmwareUpdateInProgressEvent)
            }

            override fun onDownloading() {
                pushEvent(FirmwareDownloadingEvent)
            }

            override fun onUploading() {
                pushEvent(FirmwareUploadingEvent)
            }

            override fun onUpdateComplete() {
                setUpdateComplete()
            }

            override fun onError(message: String) {
                pushEvent(FirmwareUpdateError(error = message.toString()))
            }

            override fun onUpdateFailed() {
                pushEvent(FirmwareUpdateFailed)
            }
        })
    }

    private fun setupAlreadyUpdating() {
        setUpdateInProgress()
        // Each time the binder calls back, a true value reapplies the in-progress view and a false
        // value shows the complete view.
        simpleModelListenerBinder.bind(afterUpdateWaitModel) {
            viewModelScope.launch {
                pushEvent(if (afterUpdateWaitModel.data) OpenedWithUpdateInProgress else UpdateCompleteAfterOpenedWithUpdateInProgress)
            }
        }
    }

    override fun pushEvent(event: FirmwareUpdateEvent) {
        // The base class handles the event first; the when below then applies this screen's side
        // effects, and unlisted events fall to the else branch.
        super.pushEvent(event)

        when (event) {
            FirmwareUpdateStartEvent -> startUpdate()
            FirmwareUpdateInProgressEvent -> setUpdateInProgress()
            FirmwareDownloadingEvent -> setFirmwareDownloading()
            FirmwareUploadingEvent -> setFirmwareUploading()
            CloseUpdateScreenEvent -> closeScreen()
            RestartAppEvent -> restartApp()
            OpenedWithUpdateInProgress -> setUpdateInProgress()
            UpdateCompleteAfterOpenedWithUpdateInProgress -> setUpdateComplete()
            UpdateFragmentAfterInject -> {
                // data is read only once isDataAvailable is true, so a model with no value yet
                // leads to a fresh update.
                if (afterUpdateWaitModel.isDataAvailable && afterUpdateWaitModel.data){
                    setupAlreadyUpdating()
                } else {
                    setupNewUpdate()
                }
            }
            is FirmwareUpdateError -> lastUpdateError = event.error
            // Relies on FirmwareUpdateError arriving before FirmwareUpdateFailed; the stored
            // message becomes updateError, or null if none came.
            FirmwareUpdateFailed -> setUpdateFailed(lastUpdateError)
            else -> {
                // Do nothing.
            }
        }
    }

    private fun restartApp() {
        viewModelScope.launch {
            _viewActions.send(RestartApplicationAction)
        }
    }

    private fun closeScreen() {
        // Detaching the DFU listener and model bindings first stops later callbacks from pushing
        // events into a screen that is closing.
        cmbtWrapper.removeDfuListener()
        simpleModelListenerBinder.removeAllBindings()
        viewModelScope.launch {
            _viewActions.send(CloseUpdateScreenAction)
        }
    }

    private fun startUpdate() {
        cmbtWrapper.startUpdate()
        // Going through pushEvent rather than calling setUpdateInProgress lets the base class see
        // the event before the state changes and the reassurance cycle starts.
        pushEvent(FirmwareUpdateInProgressEvent)
    }

    private fun getVehicleName(): String? {
        return userVehicleModel.data?.name
    }

    private fun setUpdateComplete() {
        _state.value = _state.value.copy(
            showUpdateIdle = false,
            showUpdateInProgress = false,
            showUpdateComplete = true,
            showUpdateFailed = false,
            isDismissible = false
        )
        stopReassuranceTextCycle()
    }

    private fun setUpdateInProgress() {
        _state.value = _state.value.copy(
            showUpdateIdle = false,
            showUpdateInProgress = true,
            showUpdateComplete = false,
            showUpdateFailed = false,
            updateInProgressStepText = UpdateStepTextInstalling,
            isDismissible = false
        )
        // Downloading and uploading keep showUpdateInProgress true without restarting the cycle,
        // so the index keeps advancing across those step changes.
        startReassuranceTextCycle()
    }

    private fun setFirmwareUploading() {
        _state.value = _state.value.copy(
            showUpdateIdle = false,
            showUpdateInProgress = true,
            showUpdateComplete = false,
            showUpdateFailed = false,
            updateInProgressStepText = UpdateStepTextUploading,
            isDismissible = false
        )
    }

    private fun setFirmwareDownloading() {
        _state.value = _state.value.copy(
            showUpdateIdle = false,
            showUpdateInProgress = true,
            showUpdateComplete = false,
            showUpdateFailed = false,
            updateInProgressStepText = UpdateStepTextDownloading,
            isDismissible = false
        )
    }

    /**
     * Only this state refreshes vehicleName, read from userVehicleModel when the idle view is
     * shown; isDismissible is true only here and in the failed state.
     */
    private fun setUpdateIdle() {
        _state.value = _state.value.copy(
            showUpdateIdle = true,
            showUpdateInProgress = false,
            showUpdateComplete = false,
            showUpdateFailed = false,
            vehicleName = getVehicleName(),
            isDismissible = true
        )
        stopReassuranceTextCycle()
    }

    private fun setUpdateFailed(error: String?) {
        Utils.logEvent("firmware_update_error_shown", null)
        _state.value = _state.value.copy(
            showUpdateIdle = false,
            showUpdateInProgress = false,
            showUpdateComplete = false,
            showUpdateFailed = true,
            updateError = error,
            isDismissible = true
        )
        stopReassuranceTextCycle()
        // The dialog action comes on top of the failed state, so the view gets both a lasting
        // failed screen and a one-shot dialog.
        viewModelScope.launch {
            _viewActions.send(ShowCouldNotConnectDialogAction)
        }
    }

    private fun startReassuranceTextCycle() {
        stopReassuranceTextCycle()
        // Emits at once, then every REASSURANCE_DELAY ms, and ends when the state leaves the
        // in-progress view or the job is cancelled; from a fresh view model, entering progress at
        // 0 s emits 1, then 2 at 5 s, 3 at 10 s.
        reassuranceJob = viewModelScope.launch {
            while (true) {
                if (!_state.value.showUpdateInProgress) {
                    break
                }
                _state.emit(_state.value.copy(updateInProgressReassuranceStringIndex = getNextReassuranceString()))
                delay(REASSURANCE_DELAY)
            }
        }
    }

    private fun stopReassuranceTextCycle() {
        // Clearing the field after cancel means the next start finds no job to cancel; cancelling
        // a job that has already finished has no effect.
        reassuranceJob?.cancel()
        reassuranceJob = null
    }

    private fun getNextReassuranceString(): Int {
        // Wraps instead of overflowing: at Int.MAX_VALUE the next call returns 0, then 1, 2 and
        // onward.
        if (currentReassuranceStringIndex < Int.MAX_VALUE) {
            currentReassuranceStringIndex++
        } else {
            currentReassuranceStringIndex = 0
        }
        return currentReassuranceStringIndex
    }

}
