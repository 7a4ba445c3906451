/*
 * Abstract Throwable base for errors handed to listeners' onError, each carrying a message.
 */
package com.valberex.bluetooth.lite;

public abstract class CMBTError extends Throwable {
    protected CMBTError(String message) {
        super(message);
    }
}
