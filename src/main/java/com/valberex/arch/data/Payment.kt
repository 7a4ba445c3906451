/*
 * Payment details for an application; IBAN, BIC and the card fields may be null, while type and
 * interval are plain strings rather than enums.
 */
package com.valberex.arch.data

data class Payment(
    val type: String,
    val iban: String?,
    val bic: String?,
    val firstName: String,
    val lastName: String,
    val cardNumber: String?, // credit card
    val expirationMonth: String?, // credit card
    val expirationYear: String?, // credit card
    val interval: String
)
