/*
 * Declares a contract with a single method, dispose, which takes no arguments and returns nothing.
 */
package com.valberex

interface DisposableOwner {

    fun dispose()
}
