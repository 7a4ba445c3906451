package com.valberex.arch.data

/**
 * Address data
 */
data class Address(
    val street: String,
    val postal: String,
    val city: String,
    val country: String
)
