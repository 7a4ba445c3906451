/*
 * Declares an empty injectable class with no state or behavior.
 */
package com.valberex.arch.data.service

import javax.inject.Inject

class ErrorInterceptor @Inject constructor()
