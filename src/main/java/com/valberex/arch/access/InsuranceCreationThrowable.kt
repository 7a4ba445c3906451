/*
 * Throwable carrying a numeric errorCode alongside its message text.
 */
package com.valberex.arch.access

class InsuranceCreationThrowable(message: String, val errorCode: Int) : Throwable(message)
