/*
 * Binds a footer navigation row by sizing and positioning the breadcrumb dots from the item's page
 * count and current page. It shows each arrow button only when the item carries a callback for it.
 * A button without a callback is hidden and its click listener cleared, so a recycled row never
 * keeps a handler from an earlier item.
 */
package com.valberex.arch.presentation.insurance.form

import android.view.View
import android.widget.ImageButton
import com.valberex.arch.presentation.BreadCrumbProgressView
import com.valberex.architecture.R

class FooterNavViewHolder(view: View) : InsuranceFormViewHolder<InsuranceItemFooterNav>(view) {
    override fun bind(field: InsuranceItemFooterNav) {
        val fwdButton = itemView.findViewById<ImageButton>(R.id.button_forward)
        val backButton = itemView.findViewById<ImageButton>(R.id.button_back)
        // The page and count go to the dots view unchanged, with no range check here.
        itemView.findViewById<BreadCrumbProgressView>(R.id.nav_dots).run {
            setNodeCount(field.pageCount)
            setCurrentNode(field.page)
        }

        fwdButton.run {
            when (field.fwdFunction) {
                null -> {
                    visibility = View.GONE
                    setOnClickListener(null)
                }
                else -> {
                    visibility = View.VISIBLE
                    setOnClickListener { field.fwdFunction.invoke() }
                }
            }
        }
        backButton.run {
            when (field.backFunction) {
                null -> {
                    visibility = View.GONE
                    setOnClickListener(null)
                }
                else -> {
                    visibility = View.VISIBLE
                    setOnClickListener { field.backFunction.invoke() }
                }
            }
        }
    }
}
