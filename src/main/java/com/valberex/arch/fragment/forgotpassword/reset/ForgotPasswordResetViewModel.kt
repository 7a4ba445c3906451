/*
 * Runs the password-reset form. A ResetClicked event is validated in a coroutine, and the outcome
 * is written to a state flow that the screen observes. Only a valid form triggers the reset
 * request. The loading flag blocks repeat submissions until the request returns, and a successful
 * request emits a navigation action on a shared flow.
 */
package com.valberex.arch.fragment.forgotpassword.reset

import androidx.lifecycle.viewModelScope
import com.valberex.arch.CoViewModel
import com.valberex.arch.usecase.AppResetPasswordResetUseCase
import com.valberex.arch.usecase.result.ApiResult
import com.valberex.arch.usecase.validator.ValidatePasswordUseCase
import javax.inject.Inject
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.launch

class ForgotPasswordResetViewModel @Inject constructor(
  private val validatePasswordUseCase: ValidatePasswordUseCase,
  private val appResetPasswordResetUseCase : AppResetPasswordResetUseCase
) : CoViewModel<ForgotPasswordResetState, ForgotPasswordResetEvent, ForgotPasswordResetViewAction>() {
  private val _state = MutableStateFlow(ForgotPasswordResetState())
  override val state: Flow<ForgotPasswordResetState> = _state
  /**
   * With no replay, an action emitted while no collector is subscribed is never delivered later.
   */
  private val _viewActions = MutableSharedFlow<ForgotPasswordResetViewAction>()
  override val viewActions: Flow<ForgotPasswordResetViewAction> = _viewActions

  init {
    enableLogging()
  }

  override fun pushEvent(event: ForgotPasswordResetEvent) {
    super.pushEvent(event)
    // Events other than ResetClicked get only the base handling, and so does any click made while
    // a request is in flight.
    if (event is ResetClicked && !_state.value.loading) {
      viewModelScope.launch {
        val firstPasswordValidation = validatePasswordUseCase(event.firstPassword)
        val isFirstValid = firstPasswordValidation == ValidatePasswordUseCase.Result.SUCCESS_PASSWORD_ACCEPTED
        // the confirmation is only checked once the first password is accepted
        val isConfirmPasswordValid = !isFirstValid || event.firstPassword == event.secondPassword
        val isFormValid = isFirstValid && isConfirmPasswordValid
        // Loading turns on only for a valid form. For example, an accepted first password with a
        // different second one leaves loading false and flags the confirmation field.
        _state.value = _state.value.copy(loading = isFormValid, validateFirstPassword = firstPasswordValidation, isConfirmPasswordValid = isConfirmPasswordValid)
        //after we managed what password error text to show we can continue accodingly
        if (isFormValid) {
          doResetPasswordRequest(event.requestId, event.firstPassword)
        }
      }
    }
  }

  private suspend fun doResetPasswordRequest(requestId : String, newPassword: String) {
    val result = appResetPasswordResetUseCase(requestId, newPassword)
    // Loading is cleared whatever the result, so a failed request lets the user submit again.
    _state.value = _state.value.copy(
      loading = false,
    )
    if (result is ApiResult.Success) {
      //navigate to login-screen
      _viewActions.emit(PasswordResetSuccessNavigateToLogin)
    }
  }
}
