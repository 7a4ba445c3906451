/*
 * Binds a text-with-checkbox row. It rebuilds the underlined link views, sets the text, and
 * forwards each check change to field.checked. It also observes the optional validationProblem
 * LiveData to show or hide the error text. Since the holder is reused, links and the problem
 * observer from the previous item are removed first.
 */
package com.valberex.arch.presentation.insurance.form

import android.annotation.SuppressLint
import android.content.Context
import android.text.SpannableString
import android.text.style.UnderlineSpan
import android.view.LayoutInflater
import android.view.View
import android.widget.CheckBox
import android.widget.LinearLayout
import android.widget.TextView

import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.LiveData
import androidx.lifecycle.Observer

import com.valberex.architecture.R

class BodyTextWCheckboxViewHolder(val view: View, private val lifecycleOwner: LifecycleOwner) :
    InsuranceFormViewHolder<InsuranceItemBodyTextWCheck>(view) {

    private var observedProblem: LiveData<Boolean>? = null
    private var problemObserver: Observer<Boolean>? = null

    @SuppressLint("InflateParams")
    override fun bind(field: InsuranceItemBodyTextWCheck) {
        itemView.findViewById<LinearLayout>(R.id.link_layout).removeAllViews()

        // Each pair is a string resource id and its tap action; a null list adds no links.
        field.linkText?.forEach { p ->
            itemView.findViewById<LinearLayout>(R.id.link_layout).addView(createLinkView(p.first, p.second))
        }

        itemView.findViewById<TextView>(R.id.text).setText(field.text)
        // Setting a new listener replaces the previous item's, so check changes reach only this
        // field.
        itemView.findViewById<CheckBox>(R.id.checkbox).setOnCheckedChangeListener { _, b ->
            field.checked(b)
        }
        itemView.invalidate()

        val textId = field.validationErrorText
        problemObserver?.let { observedProblem?.removeObserver(it) }
        val observer = Observer<Boolean> { problem ->
            if (problem) {
                // validationErrorText must be non-null whenever a problem is reported, or the !!
                // throws.
                itemView.findViewById<TextView>(R.id.check_error_text).text = itemView.context.getString(textId!!)
                itemView.findViewById<TextView>(R.id.check_error_text).visibility = View.VISIBLE
            } else {
                itemView.findViewById<TextView>(R.id.check_error_text).visibility = View.GONE
            }
        }
        // With no validationProblem, nothing is observed and observedProblem becomes null, so the
        // next bind has nothing to remove.
        field.validationProblem?.observe(lifecycleOwner, observer)
        observedProblem = field.validationProblem
        problemObserver = observer
    }

    @SuppressLint("InflateParams")
    private fun createLinkView(textId: Int, onTap: () -> Unit): View {
        val ctx = view.context
        val inflater = ctx.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        // Inflated with a null root, so the layout's root params are dropped and addView gives the
        // view the parent's defaults.
        val v = inflater.inflate(com.valberex.blix.R.layout.layout_insurance_terms_link, null)
        val content = SpannableString(ctx.getString(textId))
        content.setSpan(UnderlineSpan(), 0, content.length, 0)
        v.findViewById<TextView>(R.id.insurance_check_link).text = content
        v.findViewById<TextView>(R.id.insurance_check_link).visibility = View.VISIBLE
        v.findViewById<TextView>(R.id.insurance_check_link).setOnClickListener { onTap() }
        return v
    }
}
