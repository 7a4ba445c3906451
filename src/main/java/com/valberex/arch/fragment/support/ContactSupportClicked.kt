/*
 * Support event holding the recipient address and subject, which SupportViewModel.pushEvent turns
 * into an email action.
 */
package com.valberex.arch.fragment.support

class ContactSupportClicked(val address: String, val subject: String) : SupportEvent()
