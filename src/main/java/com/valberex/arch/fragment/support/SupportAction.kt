/*
 * Sealed support view actions; SendSupportEmail pairs the clicked address and subject with a body
 * from SupportEmailUseCase.
 */
package com.valberex.arch.fragment.support

sealed class SupportAction {
    data class SendSupportEmail(val address: String, val subject: String, val body: String) : SupportAction()
}
