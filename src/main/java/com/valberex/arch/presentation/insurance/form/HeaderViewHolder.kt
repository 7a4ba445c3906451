/*
 * Binds a header row and always sets its title. The body view is shown only for non-empty body
 * text, and the end icon only when a drawable resource is given. Each branch sets visibility both
 * ways, so a recycled row never keeps the previous item's body or icon.
 */
package com.valberex.arch.presentation.insurance.form

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.valberex.architecture.R

class HeaderViewHolder(view: View) : InsuranceFormViewHolder<InsuranceItemHeader>(view) {
    override fun bind(field: InsuranceItemHeader) {

        itemView.findViewById<TextView>(R.id.heading).run {
            setText(field.tutorialTitle)
        }

        if (field.tutorialBodyText.isNotEmpty()) {
            itemView.findViewById<TextView>(R.id.body).run {
                visibility = View.VISIBLE
                text = field.tutorialBodyText
            }
        } else {
            itemView.findViewById<TextView>(R.id.body).visibility = View.GONE
        }
        // The property is copied to a local val so that the null check smart-casts it for
        // setImageResource.
        val res = field.imageIconEnd
        if (res != null) {
            itemView.findViewById<ImageView>(R.id.icon_image_end).run {
                setImageResource(res)
                visibility = View.VISIBLE
            }
        } else {
            itemView.findViewById<ImageView>(R.id.icon_image_end)
                .run { visibility = View.GONE }
        }
    }
}
