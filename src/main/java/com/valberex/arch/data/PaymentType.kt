/*
 * Payment methods, numbered from 0 for NOT_SET.
 */
package com.valberex.arch.data

/**
 * value has no val, so entries keep no readable number.
 */
enum class PaymentType(value: Int) {
    NOT_SET(0),
    CREDIT_CARD(1),
    IBAN(2)
}
