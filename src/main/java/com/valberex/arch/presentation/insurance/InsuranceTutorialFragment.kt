/*
 * Fills the two-page insurance tutorial layout for the page chosen by pageTypeIndex, which comes
 * from the base InsuranceFragment. Page 0 shows the first image and texts, the logo, and an
 * underlined FAQ link that calls model.showInsuranceTutorialFaq. Page 1 shows the second image and
 * texts and hides the logo and the FAQ link. Both pages share one forward button and one close
 * button. The forward click logs an event for its page and then calls next(); the close click
 * calls model.closeClicked.
 */
package com.valberex.arch.presentation.insurance

import android.os.Bundle
import android.text.SpannableString
import android.text.style.UnderlineSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView

import com.valberex.architecture.Utils
import com.valberex.blix.R
import com.valberex.architecture.R as ArchR

class InsuranceTutorialFragment : InsuranceFragment() {

    /**
     * For any index other than 0 or 1, no text or visibility changes. Only the two buttons get
     * listeners, and a forward click then logs nothing before calling next().
     */
    override fun bindViews(pageTypeIndex: Int) {
        when (pageTypeIndex) {
            0 -> {
                requireView().findViewById<ImageView>(ArchR.id.tutorial_image).setBackgroundResource(ArchR.drawable.tutorial_page1_image)
                requireView().findViewById<TextView>(ArchR.id.tutorial_title).setText(R.string.tutorial_title_0)
                requireView().findViewById<TextView>(ArchR.id.tutorial_body_text).setText(R.string.tutorial_body_0)

                requireView().findViewById<ImageView>(ArchR.id.insurance_tutorial_co_logo).visibility = View.VISIBLE
                requireView().findViewById<TextView>(ArchR.id.insurance_tutorial_faq).visibility = View.VISIBLE
                // Underline only the last four characters of the FAQ text
                val content = SpannableString(getString(R.string.insurance_tutorial_faq_link))
                // The FAQ string must hold at least four characters, or the start index goes
                // negative and setSpan throws.
                content.setSpan(UnderlineSpan(), content.length - 4, content.length, 0)
                requireView().findViewById<TextView>(ArchR.id.insurance_tutorial_faq).text = content

                requireView().findViewById<TextView>(ArchR.id.insurance_tutorial_faq).setOnClickListener {
                    model.showInsuranceTutorialFaq()
                }
                requireView().findViewById<Button>(ArchR.id.fwd_btn).setText(R.string.insurance_tutorial_fwd_1)
            }
            1 -> {
                requireView().findViewById<ImageView>(ArchR.id.tutorial_image).setBackgroundResource(ArchR.drawable.tutorial_page2_image)
                requireView().findViewById<TextView>(ArchR.id.tutorial_title).setText(R.string.tutorial_title_1)
                requireView().findViewById<TextView>(ArchR.id.tutorial_body_text).setText(R.string.tutorial_body_1)

                requireView().findViewById<Button>(ArchR.id.fwd_btn).setText(R.string.insurance_tutorial_fwd_2)
                requireView().findViewById<ImageView>(ArchR.id.insurance_tutorial_co_logo).visibility = View.GONE
                requireView().findViewById<TextView>(ArchR.id.insurance_tutorial_faq).visibility = View.GONE
            }
        }
        // The click lambda captures pageTypeIndex, so the logged event matches the page this bind
        // was made for.
        requireView().findViewById<Button>(ArchR.id.fwd_btn).setOnClickListener {
            when (pageTypeIndex) {
                0 -> Utils.logEvent("see_the_plans", null)
                1 -> Utils.logEvent("proceed_with_insurance_form", null)
            }
            next()
        }
        requireView().findViewById<ImageView>(ArchR.id.close_button).setOnClickListener {
            model.closeClicked()
        }
    }

    override fun bindObservers() {}

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_insurance_tutorial, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // requireView() works here because the view returned by onCreateView is already attached
        // to the fragment. bindViews runs before the base onViewCreated.
        bindViews(pageTypeIndex)
        super.onViewCreated(view, savedInstanceState)
    }
}
