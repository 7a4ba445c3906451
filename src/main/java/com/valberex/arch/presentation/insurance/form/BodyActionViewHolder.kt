/*
 * Binds an action row to an InsuranceItemBodyAction and shows field.text. With a function, the row
 * is enabled, clickable and black; without one, it is disabled and uses the disabled text colour.
 */
package com.valberex.arch.presentation.insurance.form

import android.graphics.Color
import android.view.View
import android.widget.TextView

import com.valberex.architecture.R

class BodyActionViewHolder(view: View) :
    InsuranceFormViewHolder<InsuranceItemBodyAction>(view) {

    override fun bind(field: InsuranceItemBodyAction) {
        itemView.findViewById<TextView>(R.id.action_text).setText(field.text)
        if (field.function != null) {
            itemView.isEnabled = true
            itemView.setOnClickListener {field.function!!.invoke()}
            itemView.findViewById<TextView>(R.id.action_text).setTextColor(Color.BLACK)
        } else {
            // A listener from an earlier bind stays attached, but a disabled view ignores taps.
            itemView.isEnabled = false
            itemView.findViewById<TextView>(R.id.action_text).setTextColor(itemView.resources.getColor(com.valberex.blix.R.color.insurance_field_disabled_text))
        }
    }
}
