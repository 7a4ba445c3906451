package com.valberex.arch.presentation.insurance.form

class InsuranceFormItems: ArrayList<InsuranceFormItem>() {

    override val size get() = super.size

    var showFloatingCreatePolicyButton: Boolean = false

    /**
     * Throws IndexOutOfBoundsException unless position is within 0 until size.
     */
    fun itemType(position: Int, ) = this[position].itemType

    override fun removeAt(index: Int) = super.removeAt(index)

}
