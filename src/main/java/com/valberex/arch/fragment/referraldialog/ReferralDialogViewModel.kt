/*
 * Drives the referral-key dialog. A continue click with a non-empty key sets loading and starts an
 * async check through the use case. The check's result clears loading, sets the invalid-key error
 * and, on success, emits a dismiss action. All UI state lives in one StateFlow, and its loading
 * flag blocks repeat submits.
 */
package com.valberex.arch.fragment.referraldialog

import androidx.lifecycle.viewModelScope
import com.valberex.arch.CoViewModel
import com.valberex.arch.usecase.result.ApiResult
import com.valberex.arch.usecase.validator.ValidateReferralKeyUseCase
import javax.inject.Inject
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.launch

class ReferralDialogViewModel @Inject constructor(
    private val validateReferralKeyUseCase: ValidateReferralKeyUseCase
) : CoViewModel<ReferralDialogState, ReferralDialogEvent, ReferralDialogViewAction>() {

    private val _state = MutableStateFlow(ReferralDialogState())
    override val state: Flow<ReferralDialogState> = _state

    // Replays the last few actions so a late collector still receives them
    private val _viewActions = MutableSharedFlow<ReferralDialogViewAction>(replay = 5)
    override val viewActions: Flow<ReferralDialogViewAction> = _viewActions

    init {
        enableLogging()
    }

    override fun pushEvent(event: ReferralDialogEvent) {
        super.pushEvent(event)

        when (event) {
            is ContinueClicked -> if (!_state.value.loading) {
                // Clicks that arrive while loading is true are dropped, so only one check runs at
                // a time.
                val valid = validateInput(event.referralKey)
                // With an empty key, loading stays false and the empty-input error shows. With a
                // non-empty key, loading turns true before the async check starts.
                _state.value = _state.value.copy(loading = valid, showInputEmptyError = !valid)

                if (valid) {
                    validateReferralKey(event.referralKey)
                }
            }
        }
    }

    /**
     * The check runs in viewModelScope, so it is cancelled if the ViewModel is cleared.
     */
    private fun validateReferralKey(referralKey: String) {
        viewModelScope.launch {
            val result = validateReferralKeyUseCase.invoke(referralKey)

            // Any non-Success result shows the invalid-key error, and loading is cleared in both
            // cases.
            _state.value = _state.value.copy(
                loading = false,
                showInvalidReferralKeyError = result !is ApiResult.Success
            )
            if (result is ApiResult.Success) {
                _viewActions.emit(SuccessDismissDialog)
            }
        }
    }

    /**
     * Only emptiness is checked, so a key made of spaces passes.
     */
    private fun validateInput(referralKey: String): Boolean {
        return referralKey.isNotEmpty()
    }

}
