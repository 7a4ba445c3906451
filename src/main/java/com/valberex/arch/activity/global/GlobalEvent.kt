/*
 * Sealed root of the events that GlobalViewModel.pushEvent dispatches on, such as NetworkError.
 */
package com.valberex.arch.activity.global

sealed class GlobalEvent
