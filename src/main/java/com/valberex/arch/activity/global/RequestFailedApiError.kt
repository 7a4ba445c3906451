/*
 * A view action for an API error that keeps the RequestError so the view can read it.
 */
package com.valberex.arch.activity.global

import com.valberex.architecture.component.network.network.RequestError

data class RequestFailedApiError(val error: RequestError) : GlobalViewAction()
