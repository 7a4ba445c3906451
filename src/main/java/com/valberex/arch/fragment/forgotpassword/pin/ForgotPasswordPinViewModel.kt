/*
 * Drives the PIN step of password recovery. A ContinueClicked event is first checked locally for
 * PIN format, and only a well-formed PIN is sent to the reset API in a coroutine. The screen
 * observes state for the loading flag and format error, and collects viewActions for one-off
 * outcomes: go on with the next request id, or report a rejected PIN.
 */
package com.valberex.arch.fragment.forgotpassword.pin

import androidx.lifecycle.viewModelScope
import com.valberex.arch.CoViewModel
import com.valberex.arch.usecase.AppResetPasswordValidatePinUseCase
import com.valberex.arch.usecase.result.ApiResult
import com.valberex.arch.usecase.validator.ValidatePinUseCase
import javax.inject.Inject
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.launch

class ForgotPasswordPinViewModel @Inject constructor(
  private val validatePinUseCase: ValidatePinUseCase,
  private val appResetPasswordValidatePinUseCase: AppResetPasswordValidatePinUseCase,
) : CoViewModel<ForgotPasswordPinState, ForgotPasswordPinEvent, ForgotPasswordPinViewAction>() {

  private val _state = MutableStateFlow(ForgotPasswordPinState())
  override val state: Flow<ForgotPasswordPinState> = _state

  /**
   * There is no replay, so an action emitted while nothing collects is dropped rather than
   * delivered later.
   */
  private val _viewActions = MutableSharedFlow<ForgotPasswordPinViewAction>()
  override val viewActions: Flow<ForgotPasswordPinViewAction> = _viewActions

  init {
    enableLogging()
  }

  override fun pushEvent(event: ForgotPasswordPinEvent) {
    super.pushEvent(event)
    when (event) {
      is ContinueClicked -> {
        // Clicks that arrive while a request is in flight are ignored, so at most one PIN check
        // runs at a time.
        if (!_state.value.loading) {
          val pinFormatCorrect = validatePinUseCase.invoke(event.pin)
          // Loading only starts when the PIN format is valid and is sent to the API
          _state.value = _state.value.copy(
            loading = pinFormatCorrect,
            isPinFormatCorrect = pinFormatCorrect
          )
          if (pinFormatCorrect) {
            submitPinToApi(event.pin, event.requestId)
          }
        }
      }
    }
  }

  /**
   * The event's requestId is passed as the reset id, and loading stays true until this call
   * returns.
   */
  private fun submitPinToApi(pin: String, resetPasswordId: String) = viewModelScope.launch {
    val result = appResetPasswordValidatePinUseCase.invoke(pin, resetPasswordId)
    _state.value = _state.value.copy(loading = false)
    // Any result other than ApiResult.Success emits no action, so the screen only sees loading
    // turn false.
    if (result is ApiResult.Success) {
      when (result.data) {
        is AppResetPasswordValidatePinUseCase.Result.SuccessPinVerified -> {
          val data = result.data as AppResetPasswordValidatePinUseCase.Result.SuccessPinVerified
          _viewActions.emit(PinVerifiedNavigateToNextStep(data.nextRequestId))
        }
        is AppResetPasswordValidatePinUseCase.Result.PinNotVerified -> {
          _viewActions.emit(PinNotVerified)
        }
      }
    }
  }
}
