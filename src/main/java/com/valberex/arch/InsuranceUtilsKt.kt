/*
 * Picks the policy whose policy number has the largest numeric middle part. If a number is null or
 * fails to parse, it returns the list's first element.
 */
@file:JvmName("InsuranceUtilsKt")

package com.valberex.arch

import com.valberex.arch.data.InsurancePolicy
import com.valberex.architecture.Utils

fun getNewestPolicy(it: ArrayList<InsurancePolicy>): InsurancePolicy {
    try {
        var insurancePolicy = it.get(0)
        for (policy in it) {
            if (toPolicyInt(policy.policyNumber!!) > toPolicyInt(insurancePolicy.policyNumber!!))
                insurancePolicy = policy
        }
        return insurancePolicy
    } catch(exception : Exception ) {
        return it.get(0)
    }
}

private fun toPolicyInt(policyNumber: String): Int {
    // Drops the first five characters and the last one, so "ABCDE123X" gives "123".
    val strippedString = policyNumber.substring(5, policyNumber.length - 1)
    Utils.logd("stripped string = $strippedString")
    return strippedString.toInt()

}
