/*
 * Immutable record of one insurance application: the user, category, holder, payment, product,
 * tariff, reference, attached document ids and consent timestamps in seconds. Only the payment
 * mandate consent timestamp may be null.
 */
package com.valberex.arch.data

data class InsuranceApplication(
    val userId: Long,
    val category: String,
    val policyHolder: PolicyHolder,
    val payment: Payment,
    val product: Product,
    val tariff: Tariff,
    val reference: Reference,
    val documentIds: ArrayList<Long>,
    val consentMaxSpeedTimestampSec: Long,
    val consentVehicleUndamagedTimestampSec: Long,
    val consentTCAndPPTimestampSec: Long,
    val consentPaymentMandateTimestampSec: Long?,
    val consentFilledFormMyselfTimestampSec: Long
)
