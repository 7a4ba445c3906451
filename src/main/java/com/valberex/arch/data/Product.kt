/*
 * Immutable record of a purchased device, with the purchase date kept as text and the price as a
 * Double.
 */
package com.valberex.arch.data

data class Product(
        val manufacturer: String,
        val model: String,
        val serialNumber: String,
        val batterySerialNumber: String,
        val dateOfPurchase: String,
        val purchasePrice: Double
)
