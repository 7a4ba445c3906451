/*
 * Builds the body of a multi-field row at bind time. The field_holder layout is emptied and
 * refilled with one view per subfield, in list order, with a thin gray divider between neighbours.
 * The subfield's type decides which creator builds its view.
 */
package com.valberex.arch.presentation.insurance.form

import android.content.Context
import android.graphics.Color
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout

import androidx.lifecycle.LifecycleOwner

import com.valberex.architecture.R
import com.valberex.architecture.Utils

import kotlin.math.roundToInt

class BodyFieldsViewHolder(view: View, private val lifecycleOwner: LifecycleOwner) :
    InsuranceFormViewHolder<InsuranceItemBodyFields>(view) {
    override fun bind(field: InsuranceItemBodyFields) {
        bind(itemView.findViewById<LinearLayout>(R.id.field_holder), lifecycleOwner, field)
    }

    private fun bind(view: ViewGroup, lifecycleOwner: LifecycleOwner, insuranceItemBodyFields: InsuranceItemBodyFields) {
        var first = true
        // Needed because the holder is reused. Three subfields, for example, leave five children:
        // field, divider, field, divider, field.
        view.removeAllViews()
        insuranceItemBodyFields.insuranceSubField.forEach { subField ->
            if (!first) {
                view.addView(createHorizontalDivider(view.context))
            }
            first = false
            view.addView(createField(subField, view, lifecycleOwner))
        }
    }

    private fun createHorizontalDivider(context: Context): View {
        val divider = View(context)
        divider.setBackgroundColor(Color.GRAY)
        // One pixel wide and 30 dp tall, rounded to whole pixels.
        divider.layoutParams = ViewGroup.LayoutParams(1,
                Utils.dpToPx(context, 30f).roundToInt())
        return divider
    }

    /**
     * InsuranceCCNumberSubField is tested first, so it wins over InsuranceTextSubField if a
     * subfield is both. Any other type throws.
     */
    private fun createField(subField: InsuranceSubField, parent: ViewGroup, lifecycleOwner: LifecycleOwner): View =
            when (subField) {
                is InsuranceCCNumberSubField ->
                    createCCNumberSubField(subField, parent, lifecycleOwner)
                is InsuranceTextSubField ->
                    createTextSubField(subField, parent, lifecycleOwner)
                is InsuranceDropDownSubField ->
                    createDropDownSubfield(subField, parent, lifecycleOwner)
                else -> throw RuntimeException("Subfield not implemented : $subField")
            }

}
