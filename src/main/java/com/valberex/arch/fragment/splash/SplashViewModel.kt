/*
 * Decides where the app goes after the splash screen. On creation it checks once whether
 * ObserveUserUseCase yields a user and emits exactly one view action for SplashFragment to act on.
 */
package com.valberex.arch.fragment.splash

import androidx.lifecycle.viewModelScope
import com.valberex.arch.CoViewModel
import com.valberex.arch.usecase.ObserveUserUseCase
import javax.inject.Inject
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.emptyFlow
import kotlinx.coroutines.flow.firstOrNull
import kotlinx.coroutines.launch

class SplashViewModel @Inject constructor(
  private val observeUserUseCase: ObserveUserUseCase
) : CoViewModel<SplashState, SplashEvent, SplashViewAction>() {

    /**
     * The state flow never emits anything, since the screen renders no state.
     */
    override val state: Flow<SplashState> = emptyFlow()

    /**
     * A replay of 5 keeps the action emitted in init, so a fragment that starts collecting later
     * still receives it.
     */
    private val _viewActions: MutableSharedFlow<SplashViewAction> = MutableSharedFlow(5)
    override val viewActions: Flow<SplashViewAction> = _viewActions

    init {
        enableLogging()
        // A known user goes straight to the main screen, otherwise to the welcome flow
        viewModelScope.launch {
            // firstOrNull takes only the first emitted value and then stops collecting. A flow
            // that completes without emitting, or whose first value is null, leads to the welcome
            // screen.
            if (observeUserUseCase(true).firstOrNull() != null) {
                _viewActions.emit(StartMainActivity)
            } else {
                _viewActions.emit(NavigateToWelcome)
            }
        }
    }
}
