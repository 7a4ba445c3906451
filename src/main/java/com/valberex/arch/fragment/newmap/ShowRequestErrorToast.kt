/*
 * NewMapViewAction carrying a volleyError message string and a RequestError that may be null.
 */
package com.valberex.arch.fragment.newmap

import com.valberex.architecture.component.network.network.RequestError

internal data class ShowRequestErrorToast(val volleyError: String, val requestError: RequestError?) : NewMapViewAction()
