/*
 * Billing intervals a policy can have, with UNKNOWN for anything unrecognised.
 */
package com.valberex.arch.data

enum class InsuranceInterval {
    YEARLY, MONTHLY, UNKNOWN
}
