/*
 * Turns a support click into an email view action. pushEvent hands ContactSupportClicked to a
 * coroutine that gets the body from the use case and emits SendSupportEmail on a replaying shared
 * flow. A collector started in init forwards each emission into a PublishSubject, so Flow and Rx
 * observers see the same actions. The state is an empty Flow.
 */
package com.valberex.arch.fragment.support

import androidx.lifecycle.viewModelScope
import com.valberex.arch.CoViewModel
import com.valberex.arch.usecase.SupportEmailUseCase
import io.reactivex.Observable
import io.reactivex.subjects.PublishSubject
import javax.inject.Inject
import kotlinx.coroutines.launch
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.emptyFlow
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach

class SupportViewModel @Inject constructor(
    private val supportEmailUseCase: SupportEmailUseCase
) :
    CoViewModel<Unit, SupportEvent, SupportAction>() {
    override val state: Flow<Unit> = emptyFlow()
    internal val viewActionObservable = PublishSubject.create<SupportAction>()
    /**
     * replay = 1 keeps the latest action for a Flow collector that arrives late, while the
     * PublishSubject gives nothing to late Rx subscribers.
     */
    private val _viewActions = MutableSharedFlow<SupportAction>(replay = 1)
    override val viewActions: Flow<SupportAction>
        get() = _viewActions

    init {
        enableLogging()

        // Mirror every emitted view action into the Rx subject
        viewModelScope.launch {
            _viewActions.onEach {
                viewActionObservable.onNext(it)
            }.launchIn(this)
        }
    }

    fun viewActions(): Observable<SupportAction> {
        return viewActionObservable
    }

    override fun pushEvent(event: SupportEvent) {
        when (event) {
            is ContactSupportClicked -> sendSupportEmail(event.address, event.subject)
        }
    }

    private fun sendSupportEmail(address: String, subject: String) {
        viewModelScope.launch {
            // Suspends until the body is ready, so the emit below runs afterwards in the same
            // coroutine.
            val email = supportEmailUseCase.invoke()
            _viewActions.emit(SupportAction.SendSupportEmail(address, subject, email))
        }
    }
}
