/*
 * Gives subclasses one CompositeDisposable, and dispose() cancels every subscription added to it.
 */
package com.valberex.arch.repository

import io.reactivex.disposables.CompositeDisposable

open class BaseAccess {
    val disposables = CompositeDisposable()


    fun dispose() {
        disposables.dispose()
    }

}
