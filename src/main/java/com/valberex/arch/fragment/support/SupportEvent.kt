/*
 * Sealed base type for the events passed to SupportViewModel.pushEvent.
 */
package com.valberex.arch.fragment.support

sealed class SupportEvent
