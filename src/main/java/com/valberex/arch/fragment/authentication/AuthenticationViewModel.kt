/*
 * Turns authentication screen events into screen state and one-off view actions for email,
 * Facebook and Strava login or registration. pushEvent is the only entry point, and the purpose
 * stored by InitialConfigurationLoaded decides whether later events lead to login or registration.
 * Facebook and Strava sign-ins set the loading flag, ask the view to run the external sign-in, and
 * on success call the register or login use case. A successful registration chains into a login.
 * An existing account instead stores the token or code as pending and asks the view for a dialog,
 * whose login or cancel event uses or clears that pending value.
 */
package com.valberex.arch.fragment.authentication

import androidx.lifecycle.viewModelScope
import com.valberex.arch.CoViewModel
import com.valberex.arch.usecase.AppLoginUseCase
import com.valberex.arch.usecase.AppRegisterUseCase
import com.valberex.arch.usecase.result.ApiResult
import javax.inject.Inject
import kotlinx.coroutines.launch
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow

class AuthenticationViewModel @Inject constructor(
    private val appLoginUseCase: AppLoginUseCase,
    private val appRegisterUseCase: AppRegisterUseCase,
) : CoViewModel<AuthenticationState, AuthenticationEvent, AuthenticationViewAction>() {

    private val _state = MutableStateFlow(AuthenticationState())
    override val state: Flow<AuthenticationState> = _state

    /**
     * Created with no replay and no extra buffer, so an action emitted while nothing collects is
     * lost, and emit suspends until current collectors take it.
     */
    private val _viewActions = MutableSharedFlow<AuthenticationViewAction>()
    override val viewActions: Flow<AuthenticationViewAction> = _viewActions

    /**
     * Only the UserAlreadyExists branch of handleRegisterResult sets these, keeping the credential
     * so the dialog's login button can retry without a new external sign-in; both dialog events
     * null them again.
     */
    private var pendingFacebookToken: String? = null
    private var pendingStravaCode: String? = null

    init {
        enableLogging()
    }

    override fun pushEvent(event: AuthenticationEvent) {
        super.pushEvent(event)
        when (event) {
            is InitialConfigurationLoaded -> {
                // The terms text is shown only when registering.
                _state.value = _state.value.copy(
                    showFacebookLogin = event.showFacebook,
                    showStravaLogin = event.showStrava,
                    showTermsConditions = event.purpose is AuthenticationPurpose.Register,
                    purpose = event.purpose,
                )
            }

            is ContinueWithEmailClicked -> {
                // A click is ignored while the loading flag is true, which covers the time from an
                // external sign-in until its login result.
                if (!_state.value.loading) {
                    viewModelScope.launch {
                        // Before InitialConfigurationLoaded the purpose is null, so the else
                        // branch makes the click do nothing.
                        when (_state.value.purpose) {
                            is AuthenticationPurpose.Login -> _viewActions.emit(NavigateToLoginWithEmailView)
                            is AuthenticationPurpose.Register -> _state.value.purpose?.let { purpose ->
                                if (purpose is AuthenticationPurpose.Register) {
                                    _viewActions.emit(NavigateToSignUpForm(purpose.serial))
                                }
                            }

                            else -> {}
                        }
                    }
                }
            }

            is ContinueWithFacebookClicked -> {
                if (!_state.value.loading) {
                    viewModelScope.launch {
                        // Loading stays true until the Facebook failure event, the login result,
                        // or a failed registration clears it.
                        _state.value = _state.value.copy(loading = true)
                        _viewActions.emit(InitiateSignInWithFacebook)
                    }
                }
            }

            is SignInWithFacebookSuccess -> {
                // For Login the token goes straight to the login use case; for Register the token
                // is first registered under the purpose's serial, and handleRegisterResult then
                // decides whether to log in.
                viewModelScope.launch {
                    when (val purpose = _state.value.purpose) {
                        is AuthenticationPurpose.Login -> loginUserWithFacebook(
                            facebookToken = event.token
                        )

                        is AuthenticationPurpose.Register -> handleRegisterResult(
                            appRegisterUseCase(
                                AppRegisterUseCase.Input.Facebook(
                                    serial = purpose.serial,
                                    facebookToken = event.token
                                )
                            )
                        )

                        else -> _state.value = _state.value.copy(loading = false)
                    }
                }
            }

            is SignInWithFacebookFailure -> {
                // A failed Facebook sign-in only ends loading; no view action is emitted.
                _state.value = _state.value.copy(loading = false)
            }

            is ContinueWithStravaClicked -> {
                // The redirect URL and client id pass from the event to the view action unchanged.
                viewModelScope.launch {
                    _state.value = _state.value.copy(loading = true)
                    _viewActions.emit(
                        InitiateSignInWithStrava(
                            redirectUrl = event.redirectUrl,
                            clientId = event.clientId,
                        )
                    )
                }
            }

            is SignInWithStravaSuccess -> {
                viewModelScope.launch {
                    val purpose = _state.value.purpose
                    when (purpose) {
                        is AuthenticationPurpose.Login -> {
                            _state.value = _state.value.copy(loading = true)
                            loginWithStrava(event.code)
                        }

                        is AuthenticationPurpose.Register -> {
                            _state.value = _state.value.copy(loading = true)
                            val registerResult = appRegisterUseCase(
                                AppRegisterUseCase.Input.Strava(
                                    serial = purpose.serial,
                                    stravaCode = event.code,
                                )
                            )
                            handleRegisterResult(registerResult)
                        }

                        else -> _state.value = _state.value.copy(loading = false)
                    }
                }
            }

            SignInWithStravaCanceled -> {
                _state.value = _state.value.copy(loading = false)
            }

            is AlreadyRegisteredDialogLoginClicked -> {
                // The values are copied into locals because the fields are nulled below before the
                // launched coroutines run; reading the fields inside them would see null.
                val facebookToken = pendingFacebookToken
                val stravaCode = pendingStravaCode
                // If both values were stored, the Facebook token is tried and the Strava code is
                // discarded.
                when {
                    facebookToken != null -> {
                        viewModelScope.launch { loginUserWithFacebook(facebookToken) }
                    }

                    stravaCode != null -> {
                        viewModelScope.launch { loginWithStrava(stravaCode) }
                    }

                    else -> {
                        // nothing to do here since both values are null
                    }
                }
                pendingFacebookToken = null
                pendingStravaCode = null
            }

            is AlreadyRegisteredDialogCancelled -> {
                // Clearing both fields keeps a later dialog login from reusing a credential the
                // user declined.
                _state.value = _state.value.copy(loading = false)
                pendingFacebookToken = null
                pendingStravaCode = null
            }
        }
    }

    private suspend fun loginWithStrava(code: String) {
        val result = appLoginUseCase(
            input = AppLoginUseCase.Input.Strava(stravaCode = code)
        )
        handleLoginResult(result)
    }

    /**
     * Launches its own coroutine, so it returns before any chained login finishes. Loading becomes
     * true on Success and false on any other result; for example, an error result ends loading
     * with no message, while UserAlreadyExists keeps it true until the dialog is cancelled or the
     * login ends.
     */
    private fun handleRegisterResult(registerResult: ApiResult<AppRegisterUseCase.Result>) {
        viewModelScope.launch {
            _state.value = _state.value.copy(loading = registerResult is ApiResult.Success)
            if (registerResult is ApiResult.Success) {
                // Any other result type falls into the empty else branch and leaves loading true.
                when (val data = registerResult.data) {
                    is AppRegisterUseCase.Result.SuccessFacebook -> {
                        loginUserWithFacebook(data.facebookToken)
                    }

                    is AppRegisterUseCase.Result.SuccessStrava -> loginWithStrava(data.stravaCode)

                    is AppRegisterUseCase.Result.UserAlreadyExists -> {
                        // The register input returned in the result tells which credential to keep
                        // for the dialog's login.
                        when (val input = data.input) {
                            is AppRegisterUseCase.Input.Facebook -> {
                                pendingFacebookToken = input.facebookToken
                                _viewActions.emit(ShowUserAlreadyExists)
                            }

                            is AppRegisterUseCase.Input.Strava -> {
                                pendingStravaCode = input.stravaCode
                                _viewActions.emit(ShowUserAlreadyExists)
                            }

                            else -> {}
                        }
                    }

                    else -> {
                        // no action needed
                    }
                }
            }
        }
    }

    private suspend fun loginUserWithFacebook(facebookToken: String) {
        val result = appLoginUseCase(
            input = AppLoginUseCase.Input.Facebook(facebookToken = facebookToken)
        )
        handleLoginResult(result)
    }

    /**
     * Only Success emits the navigation action; any other result just ends loading, and since
     * loading is cleared after emit, it stays true until current collectors have taken the action.
     */
    private suspend fun handleLoginResult(result: ApiResult<Unit>) {
        if (result is ApiResult.Success) {
            _viewActions.emit(LoginSuccessNavigateToLoggedIn)
        }
        _state.value = _state.value.copy(loading = false)
    }
}
