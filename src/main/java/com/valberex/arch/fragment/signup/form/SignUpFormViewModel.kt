/*
 * Drives a multi-step sign-up form: email, password, birth date (with a parental consent step for
 * minors), gender, then registration and automatic login. Each user event enters through
 * pushEvent, which updates one state flow and emits one-shot navigation or dialog actions on a
 * shared flow. The loading flag blocks repeat submits on the email and gender steps while a
 * backend call runs. After a successful registration, a RegisterSuccess event is fed back into
 * pushEvent, so login follows with the returned credentials. A minor's birth date waits in a field
 * until the consent dialog is confirmed or cancelled.
 */
package com.valberex.arch.fragment.signup.form

import androidx.lifecycle.viewModelScope
import com.valberex.arch.CoViewModel
import com.valberex.arch.usecase.AppLoginUseCase
import com.valberex.arch.usecase.AppRegisterUseCase
import com.valberex.arch.usecase.AppValidateEmailUseCase
import com.valberex.arch.usecase.result.ApiResult
import com.valberex.arch.usecase.validator.ValidateEmailUseCase
import com.valberex.arch.usecase.validator.ValidateIsMinorUseCase
import com.valberex.arch.usecase.validator.ValidatePasswordUseCase
import javax.inject.Inject
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.launch
import kotlinx.datetime.TimeZone
import kotlinx.datetime.atStartOfDayIn

class SignUpFormViewModel @Inject constructor(
    private val validateEmailUseCase: ValidateEmailUseCase,
    private val validatePasswordUseCase: ValidatePasswordUseCase,
    private val validateIsMinorUseCase: ValidateIsMinorUseCase,
    private val appRegisterUseCase: AppRegisterUseCase,
    private val appLoginUseCase: AppLoginUseCase,
    private val appValidateEmailUseCase: AppValidateEmailUseCase,
) : CoViewModel<SignUpFormState, SignUpFormEvent, SignUpFormViewAction>() {

    private val _state = MutableStateFlow(SignUpFormState())
    override val state: Flow<SignUpFormState> = _state

    /**
     * With no replay or buffer, an action emitted while nothing collects is dropped, and emit
     * suspends until every current collector has received it.
     */
    private val _viewActions = MutableSharedFlow<SignUpFormViewAction>()
    override val viewActions: Flow<SignUpFormViewAction> = _viewActions

    // Birth date of a minor, kept until the parental consent dialog is confirmed or cancelled.
    private var pendingBirthDateMillis: Long? = null

    init {
        enableLogging()
    }

    override fun pushEvent(event: SignUpFormEvent) {
        super.pushEvent(event)

        when (event) {
            is EmailContinueClicked -> {
                // Repeat clicks are ignored while the backend check runs. Loading is set only when
                // the local check passes, so an invalid email leaves the button usable for a
                // retry.
                if (_state.value.loading) return
                val valid = validateEmailUseCase(event.email)
                _state.value = _state.value.copy(
                    loading = valid,
                    isFormFieldValid = valid,
                )
                // For example, a well-formed email sets loading and isFormFieldValid to true and
                // starts the backend check. A malformed one sets both to false and stops here.
                if (valid) validateEmailInBackend(event.email)
            }

            is PasswordContinueClicked -> {
                viewModelScope.launch {
                    val result = validatePasswordUseCase(event.password)
                    // The result is stored whatever it is, so the screen can show why a password
                    // was rejected.
                    _state.value = _state.value.copy(
                        validatePasswordResult = result,
                    )
                    // Other results are only reflected through validatePasswordResult.
                    if (result == ValidatePasswordUseCase.Result.SUCCESS_PASSWORD_ACCEPTED) {
                        viewModelScope.launch {
                            _viewActions.emit(
                                NavigateToSignUpBirthDate(event.password)
                            )
                        }
                    }
                }
            }

            is BirthDateContinueClicked -> {
                // A null date marks the field invalid and ends handling. Any non-null date marks
                // it valid before the minor check runs.
                _state.value = _state.value.copy(isFormFieldValid = event.birthDate != null)
                val birthDate = event.birthDate ?: return
                val isMinor = validateIsMinorUseCase(birthDate)
                viewModelScope.launch {
                    // The date becomes the epoch milliseconds of midnight at the start of that day
                    // in the device's current time zone.
                    val millis = birthDate.atStartOfDayIn(TimeZone.currentSystemDefault()).toEpochMilliseconds()
                    if (isMinor) {
                        // The value is kept so that confirming consent navigates with the same
                        // millis.
                        pendingBirthDateMillis = millis
                        _viewActions.emit(ShowParentalConsentDialog)
                    } else {
                        _viewActions.emit(NavigateToGenderSelection(millis))
                    }
                }
            }

            is ParentalPermissionDialogContinueClicked -> {
                // A consent confirmation with no pending date does nothing.
                val birthDateMillis = pendingBirthDateMillis ?: return
                viewModelScope.launch {
                    _viewActions.emit(NavigateToGenderSelection(birthDateMillis))
                }
            }

            is BirthDateDialogCancelled -> {
                // Clearing the date makes any later consent click a no-op until a new minor birth
                // date is submitted.
                pendingBirthDateMillis = null
            }

            is GenderContinueClicked -> {
                if (_state.value.loading) return
                // An empty gender string fails validation and leaves loading false.
                val valid = event.gender.isNotEmpty()
                _state.value = _state.value.copy(
                    loading = valid,
                    isFormFieldValid = valid,
                )
                if (valid) {
                    viewModelScope.launch {
                        val result = appRegisterUseCase(
                            AppRegisterUseCase.Input.Email(
                                serial = event.serial,
                                email = event.email,
                                password = event.password,
                                birthDate = event.birthDate,
                                gender = event.gender,
                            ),
                        )
                        if (result is ApiResult.Success) {
                            // On SuccessEmail, loading stays true, and the RegisterSuccess branch
                            // logs in with the email and password returned by registration.
                            when (val data = result.data) {
                                is AppRegisterUseCase.Result.SuccessEmail ->
                                    pushEvent(RegisterSuccess(data.email, data.password))
                                is AppRegisterUseCase.Result.UserAlreadyExists -> {
                                    _state.value = _state.value.copy(loading = false)
                                    viewModelScope.launch {
                                        _viewActions.emit(ShowUserAlreadyExistsDialog)
                                    }
                                }
                                else -> {}
                            }
                        } else {
                            // A non-success API result clears loading so the user can submit
                            // again.
                            _state.value = _state.value.copy(loading = false)
                        }
                    }
                }
            }

            is RegisterSuccess -> {
                viewModelScope.launch {
                    val result = appLoginUseCase(
                        AppLoginUseCase.Input.Email(event.email, event.password),
                    )
                    if (result is ApiResult.Success) {
                        _viewActions.emit(RegistrationFlowSuccessNavigateToLoggedIn)
                    }
                    // Loading is cleared whether login succeeded or not. Navigation happens only
                    // on success.
                    _state.value = _state.value.copy(loading = false)
                }
            }

            is AlreadyRegisteredDialogLoginClicked -> {
                viewModelScope.launch {
                    _viewActions.emit(NavigateToLogin)
                }
            }

            else -> {}
        }
    }

    /**
     * Runs only after local validation has set loading. A true result means the address can be
     * used and leads to the password step. A false result shows the already-exists dialog. A
     * failed call emits nothing. In each of these outcomes, loading is cleared afterwards.
     */
    private fun validateEmailInBackend(email: String) {
        viewModelScope.launch {
            val result = appValidateEmailUseCase(email)
            if (result is ApiResult.Success) {
                if (result.data) {
                    _viewActions.emit(NavigateToSignUpPassword(email))
                } else {
                    _viewActions.emit(ShowUserAlreadyExistsDialog)
                }
            }
            _state.value = _state.value.copy(loading = false)
        }
    }
}
