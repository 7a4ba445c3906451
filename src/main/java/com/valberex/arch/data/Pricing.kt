/*
 * Pricing record that outside code can only read; its nullable properties can be assigned only
 * inside the class.
 */
package com.valberex.arch.data

class Pricing {
    var id: String? = null
        private set
    var name: String? = null
        private set
    var table: HashMap<String, HashMap<String, Double>>? = null
        private set
}
