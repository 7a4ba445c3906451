/*
 * Read-only view of an issued policy: holder contact data, address, bike details, tariff, price
 * bracket, payment interval and attached documents. Every property starts null and has a private
 * setter, so callers can read but never assign any of them and must null-check each.
 */
package com.valberex.arch.data

class InsurancePolicy {
    /**
     * Three states: true, false, or null when the value was never set.
     */
    var active: Boolean? = null
        private set
    var address: InsuranceAddress? = null
        private set
    var bikeBatteryId: String? = null
        private set
    var bikeFrameNumber: String? = null
        private set
    var bikeManufacturer: String? = null
        private set
    var bikeModel: String? = null
        private set
    var bikePurchaseDate: Long? = null
        private set
    var bikePurchasePrice: Double? = null
        private set
    /**
     * The list type is mutable, so code holding this reference can still add or remove entries
     * despite the private setter.
     */
    var documents: ArrayList<Document>? = null
        private set
    var firstName: String? = null
        private set
    var id: String? = null
        private set
    var insuranceHolderEmail: String? = null
        private set
    var insuranceStartDate: Long? = null
        private set
    var lastName: String? = null
        private set
    /**
     * Free text; toInterval maps it to an InsuranceInterval, giving UNKNOWN for null or unmatched
     * values.
     */
    var paymentInterval: String? = null
        private set
    var phoneNumber: String? = null
        private set
    var policyId: String? = null
        private set
    var policyNumber: String? = null
        private set
    var policyUrl: String? = null
        private set
    var priceBracket: String? = null
        private set
    var tariffName: String? = null
        private set
    var tariffType: String? = null
        private set
    var userId: String? = null
        private set
}
