/*
 * After dispose(), RxJava disposes any subscription added to disposables immediately.
 */
package com.valberex.arch.repository

import io.reactivex.disposables.CompositeDisposable

abstract class BaseRepository{
    val disposables = CompositeDisposable()


    fun dispose() {
        disposables.dispose()
    }

}
