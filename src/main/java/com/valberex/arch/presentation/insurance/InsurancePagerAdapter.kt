/*
 * Supplies the insurance flow's pages to a ViewPager2. The page list is fixed at construction from
 * hasPolicy, and each position gets a new fragment of the matching kind. Every fragment receives
 * its page index and the signup flag through its arguments bundle. Without a policy there are six
 * pages; with one, only a single form page, at index 100.
 */
package com.valberex.arch.presentation.insurance

import android.os.Bundle
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.viewpager2.adapter.FragmentStateAdapter
import com.valberex.arch.presentation.insurance.form.InsuranceFormFragment

class InsurancePagerAdapter(fa: FragmentActivity, hasPolicy: Boolean, private val hasShowSignupAlready: Boolean) : FragmentStateAdapter(fa) {
    class InsurancePages(hasPolicy: Boolean) : ArrayList<InsurancePage>() {
        init {
            // The order is tutorial 0, overview, tutorial 1, then form pages 0 to 2, so the
            // overview sits at position 1.
            if (!hasPolicy) {
                add(InsurancePage(InsurancePageType.TUTORIAL, 0))
                add(InsurancePage(InsurancePageType.OVERVIEW, 0))
                add(InsurancePage(InsurancePageType.TUTORIAL, 1))
                add(InsurancePage(InsurancePageType.FORM, 0))
                add(InsurancePage(InsurancePageType.FORM, 1))
                add(InsurancePage(InsurancePageType.FORM, 2))
            } else {
                add(InsurancePage(InsurancePageType.FORM, 100))
            }
        }
    }

    private val pages: InsurancePages = InsurancePages(hasPolicy)
    override fun getItemCount(): Int = pages.size

    override fun createFragment(position: Int): Fragment {
        // The index is per kind, not per position; for example, position 2 is TUTORIAL with index
        // 1.
        val typeIndex = pages[position].pageTypeIndex
        val fragment = when (pages[position].type) {
            InsurancePageType.TUTORIAL -> InsuranceTutorialFragment()
            InsurancePageType.OVERVIEW -> InsuranceOverviewFragment()
            InsurancePageType.FORM -> InsuranceFormFragment()
        }
        val bundle = Bundle()
        // Passing values through arguments keeps them available when the system recreates the
        // fragment.
        bundle.putInt("InsuranceFragment.pageTypeIndex", typeIndex)
        bundle.putBoolean("InsuranceFragment.hasAlreadyShowSignupAlready", hasShowSignupAlready)
        fragment.arguments = bundle
        return fragment
    }
}
