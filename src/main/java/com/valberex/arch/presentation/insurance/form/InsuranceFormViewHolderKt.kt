/*
 * Builds the views for insurance form sub-fields: a drop-down, a text input, and a card-number
 * input that reuses the text input and adds live formatting. Each builder inflates its layout
 * without attaching it to the parent. It ties LiveData observers to the given LifecycleOwner and
 * passes user input to the callbacks on the field object. The card-number input adds a second
 * TextWatcher that runs ccFormat and uses spaceOffset to keep the cursor beside the same
 * character.
 */
@file:JvmName("InsuranceFormViewHolderKt")

package com.valberex.arch.presentation.insurance.form

import android.graphics.Color
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import android.widget.AdapterView
import android.widget.ArrayAdapter
import android.widget.ProgressBar
import android.widget.Spinner
import android.widget.TextView

import androidx.lifecycle.LifecycleOwner

import com.valberex.blix.R
import com.google.android.material.textfield.TextInputEditText
import com.google.android.material.textfield.TextInputLayout

internal fun createDropDownSubfield(field: InsuranceDropDownSubField, parent: ViewGroup, lifecycleOwner: LifecycleOwner): View {

    val holder = LayoutInflater.from(parent.context)
            .inflate(R.layout.layout_insurance_body_drop_down_sub_field, parent, false)
    // Stays false until the first onItemSelected call and is passed to field.selected, so that
    // first call can be told apart from later ones. It is shared by every item list this view
    // receives and is never reset.
    var initalSelectionCalled = false
    field.validationProblem.observe(lifecycleOwner, {
        if (it) {
            holder.findViewById<TextView>(R.id.error_text).setText(field.validationErrorText)
            holder.findViewById<TextView>(R.id.error_text).visibility = View.VISIBLE
        } else {
            holder.findViewById<TextView>(R.id.error_text).visibility = View.GONE
        }
    })

    // Each new item list rebuilds the adapter and selection listener and replaces the progress
    // indicator with the spinner.
    field.items.observe(lifecycleOwner, { items ->
        var justText = toJustText(items)
        if (field.dropDownText != null) {
            val text = holder.context.getString(field.dropDownText)
            justText = appendTitleTo(justText, text)
        }
        val adapter = ArrayAdapter(holder.context, R.layout.insurance_spinner_dropdown_item, justText)
        val spinner = holder.findViewById<Spinner>(R.id.spinner)
        spinner.adapter = adapter
        spinner.setSelection(field.initialIndex)
        spinner.visibility = View.VISIBLE
        holder.findViewById<ProgressBar>(R.id.progress).visibility = View.GONE
        val selectedIndex = field.initialIndex
        spinner.setSelection(selectedIndex)
        spinner.onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
            override fun onNothingSelected(p0: AdapterView<*>?) {
            }

            override fun onItemSelected(parent: AdapterView<*>?, view: View?, position: Int, p3: Long) {
                // With a title entry shown first, spinner positions are shifted by one against the items
                val index = if (field.dropDownText != null) position - 1 else position
                // Example with a title: position 0 gives index -1 and a null title, and position 3
                // gives index 2 and items[2].first.
                val title = if (field.dropDownText != null) {
                    if (index < 0) null else items[index].first
                } else {
                    items[index].first
                }
                field.selected(title, index, initalSelectionCalled)
                initalSelectionCalled = true
            }
        }
    })

    return holder
}

fun createCCNumberSubField(field: InsuranceCCNumberSubField, parent: ViewGroup, lifecycleOwner: LifecycleOwner): View {

    val holder = createTextSubField(field, parent, lifecycleOwner)
    val textView: TextInputEditText = holder.findViewById(R.id.sub_field)
    // Kept between callbacks so the next edit can tell how many spaces formatting added or
    // removed.
    var oldSpaceCount = textView.text.toString().count { it == ' ' }
    var position = 0

    val textListener = object : TextWatcher {
        override fun afterTextChanged(p0: Editable?) {
        }

        override fun beforeTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {
        }

        // Calling setText below runs this callback again. On that pass the text already equals its
        // formatted form, so only the space count is updated.
        override fun onTextChanged(text: CharSequence?, start: Int, before: Int, count: Int) {
            val input = text.toString()
            val (newText, newSpaceCount) = ccFormat(input)

            if (text.toString() != newText) {
                // Example: typing 5 after " 1234" gives " 1234 5" with 2 spaces against 1, so a
                // cursor at 6 moves to 7.
                position = textView.selectionStart
                val newPosition = position + spaceOffset(oldSpaceCount, newSpaceCount)
                textView.setText(newText)
                textView.setSelection(newPosition)
                oldSpaceCount = newSpaceCount
            } else {
                oldSpaceCount = newSpaceCount
            }
        }
    }

    textView.addTextChangedListener(textListener)
    return holder
}

// Puts a space before every block of four characters; returns the text and the number of spaces added
fun ccFormat(input: String): Pair<String, Int> {
    val stripped = input.replace(" ", "")
    var increment = 0
    var spaceCount = 0
    // Because increment starts at 0, a space also comes before the first block: "123456789"
    // becomes " 1234 5678 9" with 3 spaces. Empty input gives "" and 0.
    val formattedFormat = stripped.toCharArray().fold(StringBuilder()) { acc, char ->
        if (increment % 4 == 0) {
            spaceCount++
            acc.append(" ")
        }
        increment++
        acc.append(char)
    }.toString()
    return formattedFormat to spaceCount
}

/**
 * Positive when formatting added spaces and negative when it removed them.
 */
fun spaceOffset(oldSpaceCount: Int, newSpaceCount: Int) = newSpaceCount - oldSpaceCount

fun createTextSubField(field: InsuranceTextSubField, parent: ViewGroup, lifecycleOwner: LifecycleOwner): View {
    val holder = LayoutInflater.from(parent.context)
            .inflate(R.layout.insurance_text_subfield, parent, false)
    with(holder.findViewById<TextInputEditText>(R.id.sub_field)) {
        field.subFieldHint?.let {
            setHint(it)
        }
        // The field can be edited and focused only when it has an onTextChanged callback.
        isEnabled = field.onTextChanged != null
        if (field.forcePrimaryColor) {
            setTextColor(Color.BLACK)
        }
        isFocusable = field.onTextChanged != null
        // Setting the text before the TextWatcher is added keeps this initial text from reaching
        // field.onTextChanged.
        setText(field.editText())
        field.editTextLiveData?.observe(lifecycleOwner, {
            // Equal values are skipped so the text and cursor are not reset while the user types.
            // Other values put the cursor at the end.
            if (it != text.toString()) {
                setText(it)
                setSelection(text.toString().length)
            }
        })
        inputType = field.inputType
        imeOptions = EditorInfo.IME_ACTION_DONE
        addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(p0: Editable?) {}
            override fun beforeTextChanged(p0: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(p0: CharSequence?, start: Int, before: Int, count: Int) {
                field.onTextChanged?.invoke(p0?.toString())
            }
        })

        setOnFocusChangeListener { _, hasFocus ->
            if (!hasFocus) {
                field.onLeftField?.invoke()
            }
        }
    }

    // When validationProblem emits true, validationErrorText must be set, because it is unwrapped
    // with !! here.
    field.validationErrorText.apply {
        field.validationProblem?.observe(lifecycleOwner, {
            if (it) {
                val textInputLayout: TextInputLayout = holder.findViewById(R.id.sub_field_text_input_layout)
                textInputLayout.error = parent.context.getString(this!!)
            } else {
                val textInputLayout: TextInputLayout = holder.findViewById(R.id.sub_field_text_input_layout)
                textInputLayout.error = null
            }
        })
    }
    if (field.title == null) {
        holder.findViewById<TextView>(R.id.sub_field_title).visibility = View.GONE
    } else {
        holder.findViewById<TextView>(R.id.sub_field_title).visibility = View.VISIBLE
        holder.findViewById<TextView>(R.id.sub_field_title).text = parent.context.getString(field.title!!)
    }

    return holder
}

/**
 * Returns the first index whose item equals value, or 0 when none does. For example, "b" in [a, b,
 * b] gives 1.
 */
internal fun getIndexForString(value: String, showItems: Array<String>): Int {
    showItems.forEachIndexed { index, s ->
        if (s == value) {
            return index
        }
    }
    return 0
}
