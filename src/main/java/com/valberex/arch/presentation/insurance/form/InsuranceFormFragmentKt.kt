/*
 * Array helpers for drop-down labels: one keeps each pair's string, and the other returns a new
 * array with the title first.
 */
@file:JvmName("InsuranceFormFragmentKt")

package com.valberex.arch.presentation.insurance.form

fun toJustText(items: Array<out Pair<String, Int?>>): Array<String> {
    return items.map { it.first }.toTypedArray()
}

fun appendTitleTo(showItems: Array<String>, title: String): Array<String> {
    val list = mutableListOf(title)
    list.addAll(showItems)
    return list.toTypedArray()
}
