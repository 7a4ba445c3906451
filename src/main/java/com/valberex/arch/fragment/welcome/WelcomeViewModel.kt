/*
 * Turns welcome-screen events into one-shot view actions. pushEvent hands each event to the base
 * class first, then launches an emit in viewModelScope: a referral-key prompt on resume when no
 * API key is stored, a login route chosen from the provider flags, or the sign-up pairing route.
 */
package com.valberex.arch.fragment.welcome

import androidx.lifecycle.viewModelScope
import com.valberex.arch.CoViewModel
import com.valberex.arch.usecase.GetApiKeyUseCase
import javax.inject.Inject
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.emptyFlow
import kotlinx.coroutines.launch

class WelcomeViewModel @Inject constructor(
  private val getApiKeyUseCase: GetApiKeyUseCase
) : CoViewModel<WelcomeState, WelcomeEvent, WelcomeViewAction>() {
  override val state: Flow<WelcomeState> = emptyFlow()
  /**
   * With no replay or buffer, an action emitted while nothing collects viewActions is dropped.
   */
  private val _viewActions: MutableSharedFlow<WelcomeViewAction> = MutableSharedFlow()
  override val viewActions: Flow<WelcomeViewAction> = _viewActions

  init {
    enableLogging()
  }

  override fun pushEvent(event: WelcomeEvent) {
    super.pushEvent(event)
    if (event is OnResume) {
      // Without a stored API key the user has to enter a referral key first
      if (getApiKeyUseCase.invoke().isEmpty()) {
        viewModelScope.launch {
          _viewActions.emit(ShowReferralKeyInput)
        }
      }
    } else if (event is LoginClicked) {
      viewModelScope.launch {
        // Both flags false leads to email login; either one true, for example Strava only, leads
        // to authentication login.
        if (!event.facebookEnabled && !event.stravaEnabled) {
          _viewActions.emit(NavigateToLoginWithEmail)
        } else {
          _viewActions.emit(NavigateToAuthnticationLogin)
        }
      }
    } else if (event is SignUpClicked) {
      viewModelScope.launch {
        _viewActions.emit(NavigateToSignUpPair)
      }
    }
  }

}
