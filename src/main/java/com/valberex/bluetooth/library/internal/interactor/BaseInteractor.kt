/*
 * Common base for interactors, requiring each subclass to implement dispose to release what it
 * holds.
 */
package com.valberex.bluetooth.library.internal.interactor

abstract class BaseInteractor {
    abstract fun dispose()
}
