/*
 * Holds a person's name, birth date, phone and email as plain unvalidated strings, plus a nested
 * Address.
 */
package com.valberex.arch.data

data class PolicyHolder(
        val salutation: String,
        val firstName: String,
        val lastName: String,
        val birthDate: String,
        val phoneNumber: String,
        val email: String,
        val address: Address
)
