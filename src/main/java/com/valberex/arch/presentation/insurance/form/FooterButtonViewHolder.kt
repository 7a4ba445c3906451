package com.valberex.arch.presentation.insurance.form

import android.view.View
import android.widget.Button

import androidx.lifecycle.LifecycleOwner

import com.valberex.architecture.R

class FooterButtonViewHolder(view: View, private val lifecycleOwner: LifecycleOwner) :
        InsuranceFormViewHolder<InsuranceFormItem>(view) {

    /**
     * field must be an InsuranceItemFooterButton, or the cast throws ClassCastException. A null
     * enabled leaves visibility untouched, and INVISIBLE still keeps the button's space.
     */
    override fun bind(field: InsuranceFormItem) {
        itemView.findViewById<Button>(R.id.button).setText((field as InsuranceItemFooterButton).buttonText)
        field.enabled?.observe(lifecycleOwner) { enabled ->
            itemView.findViewById<Button>(R.id.button).visibility = if (enabled) View.VISIBLE else View.INVISIBLE
        }
        itemView.findViewById<Button>(R.id.button).setOnClickListener { (field as InsuranceItemFooterButton).function() }
    }

}
