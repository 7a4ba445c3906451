/*
 * Builds the insurance overview page on the shared model: a monthly/yearly switch, a spinner of
 * price ranges, and a swipeable card per insurance package. bindViews wires everything. Its
 * LiveData observers rebuild the spinner adapter whenever the ranges change, and rebuild the pager
 * whenever a package list arrives. Pressing a card's choose button stores that tariff on the model
 * and moves the flow forward. The breadcrumb view follows pager scrolling, and its node count
 * matches the package list.
 */
package com.valberex.arch.presentation.insurance

import android.content.Context
import android.graphics.Color
import android.os.Bundle
import android.text.SpannableString
import android.text.style.UnderlineSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView
import android.widget.ArrayAdapter
import android.widget.Button
import android.widget.CheckedTextView
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.Spinner
import android.widget.TextView
import androidx.lifecycle.LiveData
import androidx.lifecycle.Observer
import androidx.lifecycle.map
import androidx.viewpager.widget.PagerAdapter
import androidx.viewpager.widget.ViewPager
import com.valberex.arch.data.InsuranceInterval
import com.valberex.arch.data.PricingForCustomer
import com.valberex.arch.data.TariffType
import com.valberex.arch.presentation.BreadCrumbProgressView
import com.valberex.architecture.R
import com.valberex.architecture.Utils
import com.google.android.material.switchmaterial.SwitchMaterial

class InsuranceOverviewFragment : InsuranceFragment() {
    private var pageChangeListener: ViewPager.OnPageChangeListener? = null
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(com.valberex.blix.R.layout.fragment_insurance_overview, container, false)
    }


    override fun bindViews(pageTypeIndex: Int) {
        // The checked state is set before the listener below is attached, so the initial state
        // does not call onDurationSwitchChanged.
        view!!.findViewById<SwitchMaterial>(R.id.month_year_switch).setChecked(model.packagePeriod() == InsuranceInterval.YEARLY)
        view!!.findViewById<SwitchMaterial>(R.id.month_year_switch).setOnCheckedChangeListener { _, isChecked ->
            model.onDurationSwitchChanged(isChecked)
        }
        view!!.findViewById<ImageView>(R.id.close_button).setOnClickListener { model.closeClicked() }

        // Turns the upper bounds of the price ranges into "from - to" labels
        val changeValues: LiveData<List<String>> = model.availablePriceRanges.map {
            // Each label runs from the previous bound plus one up to this bound. For example,
            // [1000.0, 2000.0] gives "500 - 1000" and "1001 - 2000". An empty list leaves the
            // spinner empty.
            val ranges = ArrayList<String>()
            var prev = MIN_PRICE_BIKE_PRICE
            it.forEach {
                ranges.add("${Math.round(prev)} - ${Math.round(it)}")
                prev = it + 1.0
            }
            ranges
        }
        changeValues.observe(viewLifecycleOwner, Observer {
            // Each emission builds a new adapter and replaces the selection listener, so the
            // spinner always matches the latest ranges.
            val ad: ArrayAdapter<String> = ArrayAdapter(requireContext(), com.valberex.blix.R.layout.insurance_simple_spinner_dropdown_item, it)
            view!!.findViewById<Spinner>(R.id.price_seeker).setAdapter(ad)
            view!!.findViewById<Spinner>(R.id.price_seeker).onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
                override fun onNothingSelected(p0: AdapterView<*>?) {}

                override fun onItemSelected(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
                    (view as? CheckedTextView)?.setTextColor(Color.WHITE)
                    model.setPriceRangeSeekerIndexSet(position)
                }
            }
        })

        model.priceRange.observe(viewLifecycleOwner, Observer {

        })

        // requireView throws if the fragment has no view at this point.
        val breadCrumb = requireView().findViewById<BreadCrumbProgressView>(com.valberex.blix.R.id.page_crumb)


        // Every emission of the package list replaces the pager adapter and hides the progress
        // bar. The padding is in pixels.
        model.getInsurancePackages().observe(viewLifecycleOwner, Observer {
            breadCrumb.setNodeCount(it.size)
            view!!.findViewById<ViewPager>(R.id.insurance_plan_pager).adapter = InsurancePackagePagerAdapter(it, model)
            view!!.findViewById<ProgressBar>(R.id.insurance_plan_progress).visibility = View.GONE
            view!!.findViewById<ViewPager>(R.id.insurance_plan_pager).setPadding(100, 0, 100, 0)

            // The old listener is removed first; otherwise each new package list would stack
            // another listener on the same pager.
            pageChangeListener?.let { view!!.findViewById<ViewPager>(R.id.insurance_plan_pager).removeOnPageChangeListener(it) }
            pageChangeListener = object : ViewPager.OnPageChangeListener {
                override fun onPageScrollStateChanged(state: Int) {
                }

                // While dragging, position is the page at the left edge, so the breadcrumb moves
                // as the user scrolls, not only when a page settles.
                override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
                    breadCrumb.setNodeCount(it.size)
                    breadCrumb.setCurrentNode(position)
                }

                override fun onPageSelected(position: Int) {

                }
            }
            view!!.findViewById<ViewPager>(R.id.insurance_plan_pager).addOnPageChangeListener(pageChangeListener!!)
        })
    }

    override fun bindObservers() {
    }

    /**
     * Shows one card per pricing entry. The inflated view itself is the page key, which
     * isViewFromObject compares against and destroyItem removes.
     */
    class InsurancePackagePagerAdapter(private val price: ArrayList<PricingForCustomer>, val model: InsuranceViewModel) : PagerAdapter() {
        override fun getCount(): Int {
            return price.size
        }

        override fun isViewFromObject(view: View, `object`: Any): Boolean {
            return view == `object`
        }

        /**
         * The view is added to the container before being returned, as PagerAdapter expects from
         * instantiateItem.
         */
        override fun instantiateItem(container: ViewGroup, position: Int): Any {
            val view = LayoutInflater.from(container.context).inflate(com.valberex.blix.R.layout.layout_insurance_card_layout, container, false)
            bind(view, price[position])
            container.addView(view)
            return view
        }

        private fun bind(view: View, pricing: PricingForCustomer) {
            view.findViewById<TextView>(com.valberex.blix.R.id.pack_title).text = model.toLocalisedString(pricing.type)
            view.findViewById<TextView>(com.valberex.blix.R.id.pack_price).text = Utils.toCurrencyString(view.context, pricing.activePrice)
            view.findViewById<TextView>(com.valberex.blix.R.id.pack_desc).text = getPackageDesc(view.context, pricing.type)

            view.findViewById<TextView>(com.valberex.blix.R.id.pack_price_ym).text = getEquivalentToPriceString(view.context, pricing)

            // Logs an analytics event for each known tariff; UNKNOWN logs nothing. It then stores
            // the tariff and advances.
            view.findViewById<Button>(com.valberex.blix.R.id.choose_plan).setOnClickListener {
                when (pricing.type) {
                    TariffType.kasko -> Utils.logEvent("kasko_plan_chosen", null)
                    TariffType.theft -> Utils.logEvent("theft_plan_chosen", null)
                    TariffType.theft_kasko -> Utils.logEvent("full_kasko_plan_chosen", null)
                    else -> {}
                }
                model.setTariff(pricing)
                model.nextClicked()
            }
            val packageTermsTextView = view.findViewById<TextView>(com.valberex.blix.R.id.pack_terms)
            val string = SpannableString(view.context.getString(com.valberex.blix.R.string.check_for_conditions))
            // The underline spans the whole conditions text.
            string.setSpan(UnderlineSpan(), 0, string.length, 0)
            packageTermsTextView.text = string
            view.findViewById<TextView>(com.valberex.blix.R.id.pack_terms).setOnClickListener {
                model.packageTermsClicked(pricing.type)
            }
        }

        /**
         * Shows the price in the other interval. With interval 1 (monthly), a monthPrice of 10
         * shows 120 per year. With interval 12, a yearPrice of 120 shows 10 per month. Any other
         * interval is logged and yields an empty string. A null context throws in the two handled
         * cases.
         */
        private fun getEquivalentToPriceString(context: Context?, pricing: PricingForCustomer): String {
            return when (pricing.interval) {
                1 -> {
                    val price = Utils.toCurrencyString(context, pricing.monthPrice * 12)
                    "$price ${context!!.getString(com.valberex.blix.R.string.insurance_per_year)}"
                }
                12 -> {
                    val monthPrice = pricing.yearPrice / 12
                    val price = Utils.toCurrencyString(context, monthPrice)
                    "$price ${context!!.getString(com.valberex.blix.R.string.insurance_per_month)}"
                }
                else -> {
                    Utils.loge("getEquivalentToPriceString can not convert interval : ${pricing.interval}")
                    ""
                }
            }
        }

        private fun getYearly(context: Context, type: TariffType): String {
            return price.find { it.type == type }?.let {
                Utils.toCurrencyString(context, it.yearPrice)!!
            } ?: ""
        }

        private fun getPackageDesc(context: Context, type: TariffType): String {
            // The when is an expression, so it must cover every TariffType; adding a constant
            // forces a branch here.
            return when (type) {
                TariffType.UNKNOWN -> ""
                TariffType.kasko -> context.getString(com.valberex.blix.R.string.insurance_desc_kasko)
                TariffType.theft -> context.getString(com.valberex.blix.R.string.insurance_desc_theft)
                TariffType.theft_kasko -> context.getString(com.valberex.blix.R.string.insurance_desc_full_kasko)
            }
        }


        override fun destroyItem(container: ViewGroup, position: Int, `object`: Any) {
            // Removes exactly the view that instantiateItem returned for this page.
            container.removeView(`object` as View)
        }
    }

}
/**
 * Lower bound of the first price-range label built in bindViews.
 */
const val MIN_PRICE_BIKE_PRICE = 500.0
