/*
 * Turns network errors into one-off view actions. On creation it collects the emitter's error flow
 * in viewModelScope and wraps each error as a NetworkError event. It routes each event through
 * pushEvent, which maps the error type to a matching action on the shared flow. No state is ever
 * produced.
 */
package com.valberex.arch.activity.global

import androidx.lifecycle.viewModelScope

import com.valberex.arch.CoViewModel
import com.valberex.arch.data.service.emitter.NetworkErrorEmitter

import javax.inject.Inject

import kotlinx.coroutines.launch
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.emptyFlow
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach

class GlobalViewModel @Inject constructor(
    private val networkErrorEmitter: NetworkErrorEmitter
) :
    CoViewModel<GlobalState, GlobalEvent, GlobalViewAction>() {
    /**
     * An empty flow, so collectors complete at once without receiving a GlobalState.
     */
    override val state: Flow<GlobalState> = emptyFlow()

    // Delivers each view action only to subscribers present when it is emitted.
    private val _viewActions: MutableSharedFlow<GlobalViewAction> = MutableSharedFlow(replay = 0)
    override val viewActions: Flow<GlobalViewAction> = _viewActions

    /**
     * The collection runs in viewModelScope, so it stops when the view model is cleared.
     */
    init {
        enableLogging()
        viewModelScope.launch {
            networkErrorEmitter.error.onEach { pushEvent(NetworkError(it)) }.launchIn(this)
        }
    }

    override fun pushEvent(event: GlobalEvent) {
        // The base handling runs before the event is turned into a view action.
        super.pushEvent(event)
        when (event) {
            is NetworkError -> handleNetworkError(event.errorType)
        }
    }

    private fun handleNetworkError(errorType: NetworkErrorEmitter.ErrorType) {
        // emit suspends, so it needs a coroutine; a later subscriber does not receive earlier
        // actions.
        viewModelScope.launch {
            // Each error type gets its own action; only APIError passes its error payload on.
            when (errorType) {
                is NetworkErrorEmitter.ErrorType.APIError -> _viewActions.emit(RequestFailedApiError(errorType.error))
                is NetworkErrorEmitter.ErrorType.NoNetwork -> _viewActions.emit(RequestFailedNoNetwork)
                is NetworkErrorEmitter.ErrorType.UnknownError -> _viewActions.emit(RequestFailedUnknownError)
            }
        }
    }
}
