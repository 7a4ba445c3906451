/*
 * An event carrying one NetworkErrorEmitter error type into GlobalViewModel.pushEvent.
 */
package com.valberex.arch.activity.global

import com.valberex.arch.data.service.emitter.NetworkErrorEmitter

data class NetworkError(val errorType: NetworkErrorEmitter.ErrorType) : GlobalEvent()
