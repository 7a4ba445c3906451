/*
 * Display contract for the support screen: loading state, the Faq list, request failures, showing
 * or hiding the FAQ view, and showing one named group or all of them.
 */
package com.valberex.architecture.component.support.fragment;

import com.valberex.architecture.component.network.network.RequestError;
import com.valberex.architecture.component.support.domain.Faq;
import java.util.List;

public interface SupportViewPresenter {

    void showLoading();

    void setFaq(List<Faq> faq);

    void notifyRequestFailed(RequestError error);

    void showFaqView();

    void hideFaqView();

    void showGroup(String groupName);

    void showAll();
}
