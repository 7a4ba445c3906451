/*
 * Feeds an InsuranceFormItems list to a RecyclerView. Each position reports its item type's int
 * value as the view type, and that value is mapped back to an InsuranceItemType to pick a holder
 * class and layout. Binding hands the item at that position to the holder built for its type.
 * Every row layout is inflated inside a shared wrapper layout. Four of the holders also receive
 * the lifecycle owner that was given to the adapter.
 */
package com.valberex.arch.presentation.insurance.form

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.annotation.LayoutRes
import androidx.lifecycle.LifecycleOwner
import androidx.recyclerview.widget.RecyclerView
import com.valberex.blix.R

class InsuranceFormAdapter(val data: InsuranceFormItems, private val lifecycleOwner: LifecycleOwner) : RecyclerView.Adapter<InsuranceFormViewHolder<InsuranceFormItem>>() {

    /**
     * The view type is the enum's int value, and onCreateViewHolder relies on intoType reversing
     * this mapping. If two types shared one value, both would get the same holder.
     */
    override fun getItemViewType(position: Int): Int {
        return data.itemType(position).value
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): InsuranceFormViewHolder<InsuranceFormItem> {
        // As an expression without an else branch, this when must cover every InsuranceItemType,
        // so a new type will not compile until a holder is wired here. The trailing unchecked cast
        // widens each specific holder to InsuranceFormItem, which lets onBindViewHolder pass any
        // item. Nothing here checks that the item at a position matches the holder's type.
        return when (val type = intoType(viewType)) {
            InsuranceItemType.HEADER -> createHeader(parent)
            InsuranceItemType.FOOTER_TEXT -> createFooterText(parent)
            InsuranceItemType.FOOTER_BUTTON -> createFooterButton(parent, lifecycleOwner)
            InsuranceItemType.FOOTER_NAV -> createFooterNav(parent)
            InsuranceItemType.BODY_TEXT_W_CHECKBOX -> createBodyTextWCheckbox(parent, lifecycleOwner)
            InsuranceItemType.BODY_DROP_DOWN -> createBodyDropDown(parent)
            InsuranceItemType.BODY_LINK -> createBodyLink(parent)
            InsuranceItemType.BODY_ACTION -> createBodyAction(parent)
            InsuranceItemType.BODY_FIELDS -> createBodyFields(parent)
            InsuranceItemType.FIELD_DIVIDER -> createDivider(parent)
        } as InsuranceFormViewHolder<InsuranceFormItem>
    }

    private fun createDivider(parent: ViewGroup): InsuranceFormViewHolder<InsuranceGroupDivider> {
        return InsuranceFormDivider(getView(R.layout.layout_insurance_divider, parent))
    }

    private fun createHeader(parent: ViewGroup): InsuranceFormViewHolder<InsuranceItemHeader> {
        return HeaderViewHolder(getView(R.layout.layout_insurance_header, parent))
    }

    private fun createBodyFields(parent: ViewGroup): InsuranceFormViewHolder<InsuranceItemBodyFields> {
        return BodyFieldsViewHolder(getView(R.layout.layout_insurance_body_fields, parent), lifecycleOwner)
    }

    private fun createBodyAction(parent: ViewGroup): InsuranceFormViewHolder<InsuranceItemBodyAction> {
        return BodyActionViewHolder(getView(R.layout.layout_insurance_body_action, parent))
    }

    private fun createBodyLink(parent: ViewGroup): InsuranceFormViewHolder<InsuranceItemBodyLink> {
        return BodyLinkViewHolder(getView(R.layout.layout_insurance_body_link, parent))
    }

    private fun createBodyDropDown(parent: ViewGroup): InsuranceFormViewHolder<InsuranceItemBodyDropDown> {
        return BodyDropDownViewHolder(getView(R.layout.layout_insurance_body_drop_down, parent), lifecycleOwner)
    }

    private fun createBodyTextWCheckbox(parent: ViewGroup, lifecycleOwner: LifecycleOwner): InsuranceFormViewHolder<InsuranceItemBodyTextWCheck> {
        return BodyTextWCheckboxViewHolder(getView(R.layout.layout_insurance_body_text_w_check, parent), lifecycleOwner)
    }

    private fun createFooterNav(parent: ViewGroup): InsuranceFormViewHolder<InsuranceItemFooterNav> {
        return FooterNavViewHolder(getView(R.layout.layout_insurance_footer_nav, parent))
    }

    private fun createFooterButton(parent: ViewGroup, lifecycleOwner: LifecycleOwner): InsuranceFormViewHolder<InsuranceFormItem> {
        return FooterButtonViewHolder(getView(R.layout.layout_insurance_footer_button, parent), lifecycleOwner)
    }

    private fun createFooterText(parent: ViewGroup): InsuranceFormViewHolder<InsuranceItemFooterText> {
        return FooterTextViewHolder(getView(R.layout.layout_insurance_footer_text, parent))
    }

    /**
     * Inflates the row layout and adds it to the root ViewGroup of a freshly inflated wrapper. The
     * wrapper becomes the holder's itemView, so the holders' findViewById calls search through the
     * wrapper into the row. Both inflations pass attachToRoot false, so layout params come from
     * the parent while RecyclerView attaches the wrapper itself.
     */
    private fun getView(@LayoutRes layout: Int, parent: ViewGroup): View {
        val view = LayoutInflater.from(parent.context).inflate(layout, parent, false)
        val wrapper = LayoutInflater.from(parent.context).inflate(R.layout.insurance_form_wrapper, parent, false)
        wrapper.findViewById<ViewGroup>(R.id.root).addView(view)
        return wrapper
    }

    /**
     * The holder here was created for this position's view type, so data[position] is expected to
     * be the matching item subclass.
     */
    override fun onBindViewHolder(holder: InsuranceFormViewHolder<InsuranceFormItem>, position: Int) {
        holder.bind(data[position])
    }

    override fun getItemCount(): Int = data.size
}
