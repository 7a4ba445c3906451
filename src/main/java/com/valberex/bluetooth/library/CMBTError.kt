/*
 * Base error type with an error code and a description, both supplied by subclasses; toString
 * combines them with the Throwable message.
 */
package com.valberex.bluetooth.library

abstract class CMBTError: Throwable {
    constructor(): super()
    constructor(message: String): super(message)

    /**
     * @return The error code.
     */
    abstract val errorCode: Int

    /**
     * @return The error description.
     */
    abstract fun description(): String

    override fun toString(): String {
        // For a class X with code 5, description "d" and no message, the result is "X:5", a line
        // break, then "d message null".
        return this.javaClass.simpleName + ":" + errorCode + "\n" + description() + " " + (message ?: "message null")
    }
}
