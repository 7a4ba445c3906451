/*
 * Follows whichever service the access object currently offers and republishes its connection
 * status as Rx streams. On each emission of the service optional, initialize moves the one shared
 * listener from the previous service to the new one, or emits ModuleRemoved when the optional is
 * empty. The listener pushes statuses into a BehaviorSubject, so a late subscriber still gets the
 * latest Result. Errors go to a PublishSubject, which reaches only current subscribers. cmbtAccess
 * must be assigned before initialize runs, for example through afterInject.
 */
package com.valberex.arch.usecase

import com.valberex.arch.data.Optional
import com.valberex.architecture.cmbtWrapper.CMBTAccess
import com.valberex.bluetooth.library.CMBTError
import com.valberex.bluetooth.library.CMBTListenerWithError
import com.valberex.bluetooth.library.CMBTService
import io.reactivex.Observable
import io.reactivex.disposables.Disposable
import io.reactivex.subjects.BehaviorSubject
import io.reactivex.subjects.PublishSubject
import timber.log.Timber

/**
 * Stream of connection status of the currently connected module
 */
open class BluetoothObserveModuleConnectionStateUseCase {

    /**
     * Reading this before it is assigned throws UninitializedPropertyAccessException, so
     * initialize depends on it being set first.
     */
    lateinit var cmbtAccess: CMBTAccess

    /**
     * The service the listener is attached to, kept so the listener can be detached when the
     * optional changes.
     */
    private var cmbtService: CMBTService? = null

    private var disposable: Disposable? = null

    /**
     * Holds no value until the first status or removal, so a caller taking first() waits until one
     * arrives.
     */
    private val _lastStateSubject = BehaviorSubject.create<Result>()
    private val _errorSubject = PublishSubject.create<CMBTError>()

    protected fun afterInject() {
        initialize()
    }

    private val listener = object : CMBTListenerWithError<CMBTService.CMBTServiceStatus> {
        override fun onNext(value: CMBTService.CMBTServiceStatus) {
            Timber.d("New connection state: $value")
            _lastStateSubject.onNext(Result.NewConnectionState(value))
        }

        override fun onError(error: CMBTError) {
            Timber.e("Module error: $error")
            _errorSubject.onNext(error)
        }
    }

    fun initialize(){
        Timber.d("Initializing")
        // Detaching and disposing first lets repeated initialize calls replace the old
        // subscription instead of stacking listeners.
        cmbtService?.removeConnectListener(listener)
        disposable?.dispose()

        disposable = cmbtAccess.serviceOptional.subscribe { optional: Optional<CMBTService?> ->
            Timber.d("Received new optional: $optional")
            // Detaches from the previous service before the new one is attached, so the listener
            // is never left on two services.
            cmbtService?.removeConnectListener(listener)
            if (optional.value != null) {
                optional.value?.addConnectListener(listener)
            } else {
                Timber.d("Module removed!")
                _lastStateSubject.onNext(Result.ModuleRemoved)
            }
            cmbtService = optional.value

        }
    }

    fun observeState(): Observable<Result> {
        Timber.d("Called")
        return _lastStateSubject
    }

    fun observeError(): Observable<CMBTError> {
        Timber.d("Called")
        return _errorSubject
    }

    sealed class Result {
        class NewConnectionState(val state: CMBTService.CMBTServiceStatus) : Result()
        object ModuleRemoved : Result()
    }

}
