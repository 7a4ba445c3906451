package com.valberex.arch.fragment.forgotpassword.email

import androidx.lifecycle.viewModelScope
import com.valberex.arch.CoViewModel
import com.valberex.arch.usecase.AppResetPasswordUseCase
import com.valberex.arch.usecase.result.ApiResult
import com.valberex.arch.usecase.validator.ValidateEmailUseCase
import javax.inject.Inject
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.launch

/**
 * ViewModel for the forgot password flow, validates the given email then requests a
 * verification pin.
 *
 * @param[validateEmailUseCase] Validate a users given email in an edit text.
 * @param[appResetPasswordUseCase] Requests a password reset for the given email.
 */
class ForgotPasswordEmailViewModel @Inject constructor(
    private val validateEmailUseCase: ValidateEmailUseCase,
    private val appResetPasswordUseCase: AppResetPasswordUseCase
) : CoViewModel<ForgotPasswordEmailState, ForgotPasswordEmailEvent, ForgotPasswordEmailViewAction>() {

    override val state: Flow<ForgotPasswordEmailState>
        get() = _state

    private val _state: MutableStateFlow<ForgotPasswordEmailState> = MutableStateFlow(ForgotPasswordEmailState())

    override val viewActions: Flow<ForgotPasswordEmailViewAction>
        get() = _viewActions

    /**
     * With no replay, an action emitted while nothing is collecting is dropped rather than
     * delivered later.
     */
    private val _viewActions: MutableSharedFlow<ForgotPasswordEmailViewAction> = MutableSharedFlow()

    init {
        enableLogging()
    }

    override fun pushEvent(event: ForgotPasswordEmailEvent) {
        super.pushEvent(event)

        val stateValue = _state.value

        when (event) {
            is SendPinClicked -> {
                // Clicks while a request is in flight are ignored, so at most one reset request
                // runs at a time.
                if (!stateValue.loading) {

                    // An invalid email only updates the state and sends no request.
                    val isEmailValid = validateEmailUseCase.invoke(event.email)
                    // Loading is only shown when a request is about to be sent.
                    _state.value = _state.value.copy(loading = isEmailValid, isEmailValid = isEmailValid)

                    if (isEmailValid) {
                        sendPasswordEmail(email = event.email)
                    }
                }
            }

        }
    }

    /**
     * Calls reset password use case with the given email.
     */
    private fun sendPasswordEmail(email: String) {
        viewModelScope.launch {
            val result = appResetPasswordUseCase.invoke(email = email)
            // Loading is cleared whatever the result, so a failed request lets the user try again;
            // only a success navigates, and failures emit nothing.
            _state.value = _state.value.copy(loading = false)

            if (result is ApiResult.Success) {
                _viewActions.emit(
                    ForgotPasswordEmailSentSuccessNavigateToPin(requestId = (result.data as AppResetPasswordUseCase.Result).requestId)
                )
            }
        }
    }

}
