/*
 * Binds a dropdown row to an InsuranceItemBodyDropDown through two LiveData. validationProblem
 * shows or hides the error text. items fills the spinner, optionally with a title entry first.
 * Because the holder is reused, each bind first removes the observers it added for the previous
 * item. Selections go to field.selected with a token, an index into the item list, and whether a
 * selection was already reported since this bind.
 */
package com.valberex.arch.presentation.insurance.form

import android.view.View
import android.widget.AdapterView
import android.widget.ArrayAdapter
import android.widget.ProgressBar
import android.widget.Spinner
import android.widget.TextView

import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.LiveData
import androidx.lifecycle.Observer

import com.valberex.architecture.R

class BodyDropDownViewHolder(view: View, private val lifecycleOwner: LifecycleOwner) :
    InsuranceFormViewHolder<InsuranceItemBodyDropDown>(view) {

    /**
     * Only bind resets this. A new item list does not, so the automatic selection after it is
     * reported with true.
     */
    var initialSelectionCalled = false

    private var observedProblem: LiveData<Boolean>? = null
    private var problemObserver: Observer<Boolean>? = null
    private var observedItems: LiveData<Array<Pair<String, Int?>>>? = null
    private var itemsObserver: Observer<Array<Pair<String, Int?>>>? = null

    @ExperimentalStdlibApi
    override fun bind(field: InsuranceItemBodyDropDown) {
        initialSelectionCalled = false
        // The item bound before keeps its data, so its observers are taken off this row.
        problemObserver?.let { observedProblem?.removeObserver(it) }
        itemsObserver?.let { observedItems?.removeObserver(it) }
        val onProblem = Observer<Boolean> {
            if (it) {
                itemView.findViewById<TextView>(R.id.error_text).setText(field.validationErrorText)
                itemView.findViewById<TextView>(R.id.error_text).visibility = View.VISIBLE
            } else {
                itemView.findViewById<TextView>(R.id.error_text).visibility = View.GONE
            }
        }
        field.validationProblem.observe(lifecycleOwner, onProblem)
        observedProblem = field.validationProblem
        problemObserver = onProblem
        val onItems = Observer<Array<Pair<String, Int?>>> { listTemp ->
            var list = toJustText(listTemp)
            field.dropDownText?.let { list = appendTitleTo(list, itemView.context.getString(it)) }
            // A fresh adapter and listener are set on every item emission, and the spinner then
            // reports the resulting selection itself.
            val adapter = ArrayAdapter(itemView.context, com.valberex.blix.R.layout.insurance_spinner_dropdown_item, list)
            itemView.findViewById<Spinner>(R.id.spinner).adapter = adapter
            field.initialIndex?.let { itemView.findViewById<Spinner>(R.id.spinner).setSelection(it) }
            // Runs after initialIndex, so initialValue wins when both are set.
            field.initialValue?.let { itemView.findViewById<Spinner>(R.id.spinner).setSelection(getIndexForString(it, list)) }
            itemView.findViewById<Spinner>(R.id.spinner).visibility = View.VISIBLE
            // Once a list has arrived, the spinner replaces the progress bar.
            itemView.findViewById<ProgressBar>(R.id.progress).visibility = View.GONE
            itemView.findViewById<Spinner>(R.id.spinner).onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
                override fun onItemSelected(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
                    var indexTemp = position
                    // With a title entry at the top, spinner positions are shifted by one
                    val token: String? = if (field.dropDownText == null) {
                        listTemp[position].first
                    } else {
                        indexTemp = position - 1
                        // Example with a title: position 0 gives a null token and index -1, while
                        // position 3 gives the item at index 2.
                        if (indexTemp < 0) null else listTemp[indexTemp].first
                    }
                    field.selected(token, indexTemp, initialSelectionCalled)
                    initialSelectionCalled = true
                }

                override fun onNothingSelected(parent: AdapterView<*>?) {}
            }
        }
        field.items.observe(lifecycleOwner, onItems)
        observedItems = field.items
        itemsObserver = onItems

    }
}
