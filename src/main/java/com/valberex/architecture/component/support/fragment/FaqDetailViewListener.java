/*
 * Single-method callback a view uses to report a contact-support request.
 */
package com.valberex.architecture.component.support.fragment;

public interface FaqDetailViewListener {

    void onContactSupportClicked();
}
