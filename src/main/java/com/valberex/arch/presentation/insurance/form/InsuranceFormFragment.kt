/*
 * Shows one insurance form page chosen by an integer index. Pages 0 and 1 get a fixed item list
 * once, and page 2 rebuilds its list when the payment type in the signup info changes. Page 100
 * shows the details of the newest existing policy. The fragment reads its signup flag from the
 * arguments, shows a progress bar while a policy is being created, and wires the close and create
 * buttons to the shared model.
 */
package com.valberex.arch.presentation.insurance.form

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.ProgressBar
import androidx.recyclerview.widget.RecyclerView
import com.valberex.arch.getNewestPolicy
import com.valberex.arch.data.InfoValue
import com.valberex.arch.presentation.insurance.InsuranceFragment
import com.valberex.arch.presentation.insurance.InsuranceViewModel
import com.valberex.blix.R

class InsuranceFormFragment : InsuranceFragment() {

    /**
     * Set from the arguments in onCreateView and passed to createScreenPolicyDetails on page 100.
     */
    private var justAfterSignup: Boolean = false
    /**
     * Holds the payment type from page 2's last signupInfo emission. It starts as null.
     */
    private var lastPaymentType: String? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        // This throws if the fragment has no arguments Bundle. Missing keys fall back to 0 and
        // false.
        val nonNullArguments = arguments!!
        val pageTypeIndex = nonNullArguments.getInt("InsuranceFragment.pageTypeIndex")
        justAfterSignup = nonNullArguments.getBoolean("InsuranceFragment.hasAlreadyShowSignupAlready")

        return inflater.inflate(R.layout.fragment_insurance_form, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Observed with viewLifecycleOwner, so the callback stops with the view and requireView()
        // is valid while it runs.
        model.creatingPolicyInProgress.observe(viewLifecycleOwner) {
            requireView().findViewById<ProgressBar>(R.id.insurance_signup_progress).visibility = if (it) View.VISIBLE else View.GONE
        }

    }

    override fun bindObservers() {
    }

    override fun bindViews(pageTypeIndex: Int) {
        requireView().findViewById<ImageView>(R.id.close_button).setOnClickListener { model.closeClicked() }
        requireView().findViewById<Button>(R.id.floating_create_button).setOnClickListener { model.createNewPolicyClicked() }
        // Any other index leaves the list with no adapter.
        when (pageTypeIndex) {
            0 -> {
                requireView().findViewById<RecyclerView>(R.id.form_list_view).run {
                    adapter = InsuranceFormAdapter(createScreen0(model), this@InsuranceFormFragment)
                }
            }
            1 -> {
                requireView().findViewById<RecyclerView>(R.id.form_list_view).run {
                    adapter = InsuranceFormAdapter(createScreen1(model), this@InsuranceFormFragment)
                }
            }
            2 -> {
                // The list is rebuilt only when the payment type differs from the last one seen or
                // no adapter exists yet. For example, emissions with types A, A, B build on the
                // first, skip the second and rebuild on the third. Other signup changes keep the
                // current adapter and the input in its views.
                model.signupInfo.observe(viewLifecycleOwner) { info ->
                    if (info.getValue(InfoValue.PAYMENT_TYPE) != lastPaymentType
                            || requireView().findViewById<RecyclerView>(R.id.form_list_view).adapter == null
                    ) {
                        requireView().findViewById<RecyclerView>(R.id.form_list_view).adapter = InsuranceFormAdapter(createScreen2(model), this)
                    }
                    lastPaymentType = info.getValue(InfoValue.PAYMENT_TYPE)
                }
            }
            // The model is cast to InsuranceViewModel to reach getExistingPolicies, and that cast
            // throws for any other model type.
            100 -> {
                (model as InsuranceViewModel).getExistingPolicies().observe(viewLifecycleOwner) { existingPolicies ->
                    if (existingPolicies.isNotEmpty()) {
                        // An empty policy list leaves any earlier adapter in place.
                        requireView().findViewById<RecyclerView>(R.id.form_list_view).run {
                            adapter = InsuranceFormAdapter(
                                    createScreenPolicyDetails(
                                            model,
                                            getNewestPolicy(existingPolicies),
                                            justAfterSignup
                                    ), this@InsuranceFormFragment)
                        }
                    }
                    // The create button frame is shown only when the newest policy's active flag
                    // is exactly false. An empty list, an active policy or a null flag hide it.
                    if (existingPolicies.isNotEmpty() && getNewestPolicy(existingPolicies).active == false) {
                        requireView().findViewById<FrameLayout>(R.id.floating_create_button_frame).visibility = View.VISIBLE
                    } else {
                        requireView().findViewById<FrameLayout>(R.id.floating_create_button_frame).visibility = View.GONE
                    }

                }
            }
        }
    }
}
