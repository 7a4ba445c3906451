/*
 * Holds an insurance address as one string and as separate parts; every property starts null and
 * is writable only inside its declaring class.
 */
package com.valberex.arch.data

class InsuranceAddress {
    var address: String? = null
        private set
    var addressParts: AddressParts? = null
        private set

    class AddressParts {
        var city: String? = null
            private set
        var countryCode: String? = null
            private set
        var route: String? = null
            private set
        var streetNumber: String? = null
            private set
    }
}
