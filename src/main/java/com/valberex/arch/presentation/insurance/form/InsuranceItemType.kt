/*
 * Lists the kinds of insurance form rows, each mapped to a fixed integer code.
 */
package com.valberex.arch.presentation.insurance.form

enum class InsuranceItemType(val value: Int) {
    HEADER(1),
    FOOTER_TEXT(2),
    FOOTER_BUTTON(3),
    FOOTER_NAV(4),
    BODY_TEXT_W_CHECKBOX(5),
    BODY_DROP_DOWN(6),
    BODY_LINK(7),
    BODY_ACTION(8),
    BODY_FIELDS(9),
    FIELD_DIVIDER(10);

    companion object {
        /**
         * Throws NoSuchElementException when no entry has the given code.
         */
        fun fromInt(value: Int) = InsuranceItemType.values().first { it.value == value }
    }
}
