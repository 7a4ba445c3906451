/*
 * Wraps a single broker id; because it is a var, reassigning it changes equality and the hash
 * code.
 */
package com.valberex.arch.data

data class Reference(
        var brokerId: String
)
