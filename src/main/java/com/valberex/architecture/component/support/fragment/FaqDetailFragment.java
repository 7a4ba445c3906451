/*
 * Shows one FAQ entry passed in as an argument and forwards contact-support clicks to the parent
 * SupportFragment.
 */
package com.valberex.architecture.component.support.fragment;

import com.valberex.architecture.component.shared.BaseControllerFragment;
import com.valberex.architecture.component.support.domain.Faq;
import com.valberex.architecture.view.faqdetail.FaqDetailView;

import java.util.Objects;

public class FaqDetailFragment extends BaseControllerFragment<FaqDetailFragmentListener, FaqDetailViewPresenter> implements FaqDetailViewListener {

    Faq faq;

    /**
     * Runs each time the view is created; faq is null if no argument was supplied.
     */
    void afterViews() {
        ((FaqDetailView) Objects.requireNonNull(getView())).setListener(this);

        getPresenter().showFaqDetails(faq);
    }

    @Override
    protected void bindModels() {
    }

    @Override
    public void onContactSupportClicked() {
        ((SupportFragment) Objects.requireNonNull(getParentFragment())).onContactSupportClicked();
    }
}
