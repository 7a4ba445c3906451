/*
 * Turns login screen events into state updates and one-off actions. A forgot-password click emits
 * a navigation action. A submit first validates the whitespace-stripped email and the password and
 * writes the validity flags to state. Only when both pass does it set loading and start the login
 * call. When that call finishes, loading is cleared, and a successful result emits the logged-in
 * navigation action.
 */
package com.valberex.arch.fragment.loginwithemail

import androidx.lifecycle.viewModelScope

import com.valberex.arch.CoViewModel
import com.valberex.arch.usecase.AppLoginUseCase
import com.valberex.arch.usecase.result.ApiResult
import com.valberex.arch.usecase.validator.ValidateEmailUseCase
import com.valberex.arch.usecase.validator.ValidatePasswordUseCase

import javax.inject.Inject

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.launch

class LoginWithEmailViewModel @Inject constructor(
    private val validateEmailUseCase: ValidateEmailUseCase,
    private val validatePasswordUseCase: ValidatePasswordUseCase,
    private val appLoginUseCase: AppLoginUseCase
) : CoViewModel<LoginWithEmailState, LoginWithEmailEvent, LoginWithEmailViewAction>() {

    private val _state = MutableStateFlow(LoginWithEmailState())
    override val state: Flow<LoginWithEmailState> = _state

    /**
     * With no replay, an action emitted while nothing is collecting is dropped rather than kept
     * for later.
     */
    private val _viewActions = MutableSharedFlow<LoginWithEmailViewAction>()
    override val viewActions: Flow<LoginWithEmailViewAction> = _viewActions

    init {
        enableLogging()
    }

    override fun pushEvent(event: LoginWithEmailEvent) {
        super.pushEvent(event)
        if (event is ForgotPasswordClicked) {
            viewModelScope.launch {
                _viewActions.emit(NavigateToForgotPassword)
            }
        } else if (event is SubmitClicked && !_state.value.loading) {
            viewModelScope.launch {
                val email = event.email.filterNot { it.isWhitespace() }
                val isEmailValid = validateEmailUseCase(email)
                val isPasswordValid =
                    validatePasswordUseCase(event.password) == ValidatePasswordUseCase.Result.SUCCESS_PASSWORD_ACCEPTED

                // Loading is set only when both checks pass. For example, a valid email with a
                // rejected password gives loading=false, isEmailValid=true, isPasswordValid=false.
                _state.value = _state.value.copy(
                    loading = isEmailValid && isPasswordValid,
                    isEmailValid = isEmailValid,
                    isPasswordValid = isPasswordValid
                )

                if (isEmailValid && isPasswordValid) {
                    loginUser(email, event.password)
                }
            }
        }
    }

    /**
     * Runs in its own coroutine so that the submit coroutine does not wait for the login result.
     */
    private fun loginUser(email: CharSequence, password: CharSequence) {
        viewModelScope.launch {
            val inputs = AppLoginUseCase.Input.Email(email, password)
            val result = appLoginUseCase(inputs)
            // Loading is cleared whatever the result, so a failed login re-enables submit without
            // emitting any action.
            _state.value = _state.value.copy(loading = false)
            if (result is ApiResult.Success) {
                _viewActions.emit(LoginSuccessNavigateToLoggedIn)
            }
        }
    }
}
