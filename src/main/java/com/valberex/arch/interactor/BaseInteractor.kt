/*
 * Gives interactors one shared CompositeDisposable; dispose() disposes it for good.
 */
package com.valberex.arch.interactor

import io.reactivex.disposables.CompositeDisposable

abstract class BaseInteractor {
    val disposables = CompositeDisposable()

    open fun dispose() {
        disposables.dispose()
    }
}
