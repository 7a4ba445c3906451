/*
 * Contract for a view that displays the details of one Faq.
 */
package com.valberex.architecture.component.support.fragment;

import com.valberex.architecture.component.support.domain.Faq;

public interface FaqDetailViewPresenter {

    void showFaqDetails(Faq faq);
}
