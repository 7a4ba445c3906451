/*
 * Base ViewModel that exposes a state flow and a view-action flow. Its debug logging is gated
 * twice: by the compile-time showViewModelLogs constant and by a call to enableLogging. When both
 * allow it, enableLogging launches collectors in viewModelScope that log every state and view
 * action until the ViewModel is cleared. Subclasses override pushEvent to handle events and call
 * super to keep event logging.
 */
package com.valberex.arch

import android.util.Log
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import kotlin.reflect.KClass
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.launch

/**
 *  Base ViewModel with optional logging of states, events and view actions.
 */
abstract class CoViewModel<S, E : Any, VA : Any> : ViewModel() {

    abstract val state: Flow<S>
    abstract val viewActions: Flow<VA>

    private var enableLogging = false

    protected open val doNotLogEvents: Set<KClass<out E>> = emptySet()

    protected open val doNotLogActions: Set<KClass<out VA>> = emptySet()

    open fun pushEvent(event: E) {
        logEvent(event)
    }

    fun enableLogging() {
        if (!showViewModelLogs) return
        enableLogging = true
        viewModelScope.launch {
            state.onEach { newState -> logState(newState) }.launchIn(this)
            viewActions.onEach { newObjectViewAction -> logAction(newObjectViewAction) }.launchIn(this)
        }
    }

    private fun logEvent(event: E) {
        // Matching uses the exact runtime class, so an event that is a subclass of a listed class
        // is still logged.
        if (!enableLogging || event::class in doNotLogEvents) return
        Log.d(this::class.simpleName, "Event received: $event")
    }

    internal fun logState(state: S) {
        Log.d(this::class.simpleName, "New state: $state")
    }

    internal fun logAction(viewAction: VA) {
        if (viewAction::class in doNotLogActions) return
        Log.d(this::class.simpleName, "ViewAction dispatched: $viewAction")
    }
}
