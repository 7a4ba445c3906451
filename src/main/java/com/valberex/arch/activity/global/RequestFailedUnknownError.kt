/*
 * A singleton view action emitted for the UnknownError type; it carries no data.
 */
package com.valberex.arch.activity.global

object RequestFailedUnknownError : GlobalViewAction()
