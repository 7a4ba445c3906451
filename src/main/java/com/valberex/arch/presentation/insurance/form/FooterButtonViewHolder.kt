/*
 * Binds the footer button from an InsuranceItemFooterButton, setting its label and click action.
 * It follows the item's enabled LiveData, showing the button on true and making it invisible on
 * false.
 */
package com.valberex.arch.presentation.insurance.form

import android.view.View
import android.widget.Button

import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.LiveData
import androidx.lifecycle.Observer

import com.valberex.architecture.R

class FooterButtonViewHolder(view: View, private val lifecycleOwner: LifecycleOwner) :
        InsuranceFormViewHolder<InsuranceFormItem>(view) {

    private var enabledData: LiveData<Boolean>? = null
    /**
     * A single observer instance for the holder's whole life, so removeObserver can detach it from
     * the previous item's LiveData.
     */
    private val enabledObserver = Observer<Boolean> { enabled ->
        itemView.findViewById<Button>(R.id.button).visibility = if (enabled) View.VISIBLE else View.INVISIBLE
    }

    /**
     * field must be an InsuranceItemFooterButton, or the cast throws ClassCastException. A null
     * enabled shows the button, and INVISIBLE still keeps the button's space.
     */
    override fun bind(field: InsuranceFormItem) {
        itemView.findViewById<Button>(R.id.button).setText((field as InsuranceItemFooterButton).buttonText)
        enabledData?.removeObserver(enabledObserver)
        // Reset before observing, so a reused row does not keep the previous item's hidden state.
        itemView.findViewById<Button>(R.id.button).visibility = View.VISIBLE
        enabledData = field.enabled
        enabledData?.observe(lifecycleOwner, enabledObserver)
        itemView.findViewById<Button>(R.id.button).setOnClickListener { (field as InsuranceItemFooterButton).function() }
    }

}
