/*
 * Mutable record of a tariff's type, name and insurance start date, all nullable.
 */
package com.valberex.arch.data

data class Tariff(
        var type: TariffType?,
        var name: String? = null,
        var insuranceStartDate: String? = null
)
