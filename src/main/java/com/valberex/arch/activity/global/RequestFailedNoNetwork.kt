/*
 * A singleton view action emitted for the NoNetwork error type; it carries no data.
 */
package com.valberex.arch.activity.global

object RequestFailedNoNetwork : GlobalViewAction()
