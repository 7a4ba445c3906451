/*
 * Sealed root of the one-off actions GlobalViewModel emits to the view for network errors.
 */
package com.valberex.arch.activity.global

sealed class GlobalViewAction
