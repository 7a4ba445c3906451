/*
 * Immutable tariff quote for a customer, with active, yearly and monthly prices as Double and an
 * integer interval.
 */
package com.valberex.arch.data

data class PricingForCustomer(
        val type: TariffType,
        val name: String,
        val activePrice: Double,
        val yearPrice: Double,
        val monthPrice: Double,
        val interval: Int
)
