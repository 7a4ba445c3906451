/*
 * Singleton AuthenticationEvent with no data, matched by identity in a when.
 */
package com.valberex.arch.fragment.authentication

object AlreadyRegisteredDialogCancelled : AuthenticationEvent()
