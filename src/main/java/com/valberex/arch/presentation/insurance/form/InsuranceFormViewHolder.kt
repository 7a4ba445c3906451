/*
 * Base RecyclerView holder for insurance form items, where each subclass shows its item type
 * through bind.
 */
package com.valberex.arch.presentation.insurance.form

import android.view.View

import androidx.recyclerview.widget.RecyclerView

abstract class InsuranceFormViewHolder<in T : InsuranceFormItem>(itemView: View): RecyclerView.ViewHolder(itemView){
    abstract fun bind(field: T)
}
